/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that the
 * app calls. There is no ad network here, so every load reports "no fill" through the given callback.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * The rewarded ad unlocks premium wallpapers, so it answers like a store that sells nothing: no ad
 * is ever ready, unless a test's own call to readyOneForTest() lets the next load fill. Shown, that
 * ad reports the reward and is dismissed.
 */
public class RewardedInterstitialAd {
    private static int readyForTest = 0;

    private FullScreenContentCallback callback;

    private RewardedInterstitialAd() {
    }

    /** For tests only: the next load fills with an ad. */
    public static void readyOneForTest() {
        readyForTest++;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback loadCallback) {
        if (readyForTest > 0) {
            readyForTest--;
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedInterstitialAd()));
        } else {
            NoFill.report(loadCallback::onAdFailedToLoad);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(new RewardItem());
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
