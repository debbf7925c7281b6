/*
 * Manages AdMob interstitial and rewarded-interstitial ads. The constructor initializes the Mobile
 * Ads SDK and starts loading one ad of each kind, and each ad is held in a field once it loads. A
 * null field plus a loading flag guards each load, so these methods start a new request only when
 * no ad is held and none is pending. The show methods use the held ad and report the outcome
 * through the callback interfaces. When an ad is dismissed or fails to show, they clear the field
 * and load a replacement; if no ad is ready, the callback fires at once and a load starts.
 */
package com.pridelor.girlywallpapers.utilities.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.pridelor.girlywallpapers.R;

public class AdMobManager {

    private static final String TAG = "AdMobManager";
    /**
     * Holds the loaded interstitial until it is dismissed or fails to show. Null means no
     * interstitial is ready to show.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * True from the start of an interstitial request until its load callback runs, so repeated
     * calls do not stack up requests.
     */
    public boolean isInterstitialLoading = false;
    public boolean isRewardedLoading = false;

    /**
     * Null whenever no rewarded ad is ready, including while one is still loading or after one has
     * been shown.
     */
    private RewardedInterstitialAd mRewardedAd = null;

    /**
     * Both loads are asynchronous, so ads are usually not ready right after construction. A show
     * call made that early takes the no-ad path.
     */
    public AdMobManager(Context context) {
        log("AdMobManager");
        MobileAds.initialize(context);
        loadInterstitial(context);
        loadRewardedAd(context);
    }


    private void loadInterstitial(Context context) {
        log("loadInterstitial : mInterstitialAd = " + mInterstitialAd + " : isInterstitialLoading = " + isInterstitialLoading);
        // The load is skipped if an ad is already held or a request is pending. For example, two
        // quick showInterstitial calls with no ad start only one request.
        if (mInterstitialAd == null && !isInterstitialLoading) {
            isInterstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The test-device result only feeds the log line. The load below builds its own
            // request.
            boolean isTest = adRequest.isTestDevice(context);
            log("LogInterstital : testDevice " + isTest);
            InterstitialAd.load(
                    context,
                    context.getResources().getString(R.string.admob_interstitial_id),
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            log("loadInterstitial : onAdFailedToLoad : loadAdError = " + loadAdError);
                            super.onAdFailedToLoad(loadAdError);
                            // Clearing the flag allows a later loadInterstitial call to retry.
                            // Nothing here retries on its own; the next attempt comes from
                            // showInterstitial.
                            isInterstitialLoading = false;
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            log("loadInterstitial : onAdLoaded");
                            super.onAdLoaded(interstitialAd);
                            isInterstitialLoading = false;
                            mInterstitialAd = interstitialAd;
                        }
                    });
        }
    }

    private void log(String message) {
        Log.e(TAG, message);
    }

    public void loadRewardedAd(Context context) {
        log("loadRewardedAd : mRewardedAd = $mRewardedAd : isRewardedLoading = $isRewardedLoading");
        // Uses the same null-plus-flag guard as the interstitial load, so only one rewarded
        // request is pending at a time.
        if (mRewardedAd == null && !isRewardedLoading) {
            isRewardedLoading = true;
            RewardedInterstitialAd.load(context, context.getResources().getString(R.string.reward_interstitial_video_key), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    log("loadRewardedAd : onAdLoaded : loadAdError = $loadAdError");
                    mRewardedAd = null;
                    // After a failure, a new rewarded request starts only when rewardedAd finds no
                    // ad or loadRewardedAd is called again.
                    isRewardedLoading = false;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                    super.onAdLoaded(ad);
                    log("loadRewardedAd : onAdLoaded");
                    mRewardedAd = ad;
                    isRewardedLoading = false;
                }
            });
        }
    }

    /**
     * The callback receives false when no ad is held or the ad fails to show, and true when the
     * user earns the reward. Closing the ad without earning a reward sends no callback at all.
     */
    public void rewardedAd(Activity activity, RewardCallback rewardCallback) {
        log("rewardedAd : mRewardedAd = $mRewardedAd");
        if (mRewardedAd == null) {
            Toast.makeText(activity, activity.getString(R.string.no_ads), Toast.LENGTH_SHORT).show();
            // The caller is told of the failure first, and a load then starts so a later call may
            // find an ad.
            rewardCallback.onAddComplete(false);
            loadRewardedAd(activity);
        } else {
            // The content callback is attached before show so that failure and dismissal events
            // are handled for this display.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    log("rewardedAd : onAdClicked");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("rewardedAd : onAdFailedToShowFullScreenContent : adError = $adError");
                    rewardCallback.onAddComplete(false);
                    // The field must be cleared before reloading, because loadRewardedAd does
                    // nothing while an ad is still held.
                    mRewardedAd = null;
                    loadRewardedAd(activity);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("rewardedAd : onAdDismissedFullScreenContent");
                    // Dismissal only discards the used ad and fetches a new one. Any reward was
                    // already reported through the show listener.
                    mRewardedAd = null;
                    loadRewardedAd(activity);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("rewardedAd : onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("rewardedAd : onAdShowedFullScreenContent");
                }
            });

            // The lambda runs when the user earns the reward. It may fire before the dismissal
            // callback clears the ad.
            mRewardedAd.show(activity, rewardItem -> {
                log("rewardedAd : onUserEarnedReward : rewardType = ${rewardItem.type} : rewardAmount = ${rewardItem.amount}");
                rewardCallback.onAddComplete(true);
            });
        }
    }


    /**
     * A null callback is allowed; every path checks it before calling. The callback fires once per
     * call: at once if no ad is held, or later on dismissal or failure to show.
     */
    public void showInterstitial(Activity context, InterstitialCallback interstitialCallback) {
        log("showInterstitial : mInterstitialAd = " + mInterstitialAd + " : interstitialCallback = " + interstitialCallback);
        if (mInterstitialAd == null) {
            if (interstitialCallback != null)
                interstitialCallback.onAddComplete();
            // If a request is already pending, this call is skipped by the guard in
            // loadInterstitial.
            loadInterstitial(context);
        } else {
            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("showInterstitial : onAdDismissedFullScreenContent");
                    super.onAdDismissedFullScreenContent();
                    if (interstitialCallback != null)
                        interstitialCallback.onAddComplete();
                    // Clearing first lets the guard in loadInterstitial start a fresh request
                    // instead of keeping the used ad.
                    mInterstitialAd = null;
                    loadInterstitial(context);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log("showInterstitial : onAdFailedToShowFullScreenContent : adError = " + adError);
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The caller goes on as if no ad was ready, and the broken ad is replaced.
                    if (interstitialCallback != null)
                        interstitialCallback.onAddComplete();
                    mInterstitialAd = null;
                    loadInterstitial(context);
                }

                @Override
                public void onAdImpression() {
                    log("showInterstitial : onAdImpression");
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log("showInterstitial : onAdShowedFullScreenContent");
                    super.onAdShowedFullScreenContent();
                }


            };
            // Registering the callback before show ensures that dismissal and failure events reach
            // the handlers above.
            mInterstitialAd.setFullScreenContentCallback(fullScreenCallback);

            mInterstitialAd.show(context);
        }


    }


    /**
     * Called when the interstitial flow ends, whether an ad was dismissed, failed to show or none was
     * available.
     */
    public interface InterstitialCallback {
        void onAddComplete();
    }

    public interface NativeAdCallback {
        /**
         * Receives a native ad object.
         */
        void returnNativeAd(NativeAd nativeAd);
    }

    /**
     * isRewarded is true only after a reward was earned.
     */
    public interface RewardCallback {
        void onAddComplete(boolean isRewarded);
    }

}
