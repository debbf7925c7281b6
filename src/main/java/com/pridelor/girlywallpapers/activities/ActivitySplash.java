/*
 * Shows the splash layout for one second, then opens MainActivity and finishes itself; the timer
 * is held in a field so onDestroy can cancel it.
 */
package com.pridelor.girlywallpapers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelor.girlywallpapers.R;

public class ActivitySplash extends AppCompatActivity {
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        // Runs 1000 ms in total with a 4000 ms tick interval, so onTick does nothing and only
        // onFinish matters; finishing keeps back from returning to the splash.
        timer = new CountDownTimer(1000L, 4000L) {
            public void onFinish() {
                Intent intent = new Intent(ActivitySplash.this.getBaseContext(), MainActivity.class);
                ActivitySplash.this.startActivity(intent);
                ActivitySplash.this.finish();
            }

            public void onTick(long j) {
            }
        }.start();
    }

    /**
     * Leaving the splash within the first second does not open the main screen.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
