/*
 * Checks the dialog MainActivity shows on back. At its opening rating the button starts the market
 * listing of the app, and when no store app resolves that intent the store's web page instead; at
 * four stars the button becomes feedback and starts a mail intent. The second test taps No thanks,
 * which finishes the activity, and then checks that a later MainActivity finishes on back at once
 * without showing the dialog.
 */
package com.pridelor.girlywallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pridelor.girlywallpapers.FeedTest;
import com.pridelor.girlywallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends FeedTest {

    /**
     * Back must not finish the activity but add a DialogFragment tagged exit; idling the looper
     * commits the fragment transaction, so its view exists.
     */
    private static View backShowsTheExitDialog(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit")).requireView();
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerTheFeedbackMail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dialog = backShowsTheExitDialog(main);
        // With the rating the dialog opens with, the button starts the market: listing.
        dialog.findViewById(R.id.cv_button).performClick();
        assertEquals(Uri.parse("market://details?id=com.pridelor.girlywallpapers"), shadowOf(main).getNextStartedActivity().getData());

        // With no store app, the store's web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pridelor.girlywallpapers"));
        // A browser entry for the https intent is the only resolvable match once activity checks
        // are on.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an unresolvable intent throw, so the market: intent
        // fails and the dialog falls back to the web page.
        shadowOf(main.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.cv_button).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        // Checks go off again, so the mail intent below starts with no handler registered.
        shadowOf(main.getApplication()).checkActivities(false);

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars change the button's label to the feedback text.
        assertEquals(main.getString(R.string.feedback), ((TextView) dialog.findViewById(R.id.tv_button)).getText().toString());
        dialog.findViewById(R.id.cv_button).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback goes out as ACTION_SENDTO with a mailto: URI.
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void noThanksClosesTheAppAndBackThenClosesAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No thanks finishes the activity.
        backShowsTheExitDialog(main).findViewById(R.id.tv_no_thanks).performClick();
        assertTrue(main.isFinishing());

        // A new MainActivity stands for the next launch; the No thanks choice must outlive the
        // first activity for its back press to finish at once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // No exit fragment is added on that back press.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("exit"));
    }
}
