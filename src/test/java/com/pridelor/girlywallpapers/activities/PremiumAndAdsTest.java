/*
 * Checks premium wallpapers and ads. A premium item shows a lock overlay in the grid, and on the
 * slide screen a dimmed page with its actions hidden; a rewarded ad stores its file name in
 * AppSession, which unlocks it on this and later opens. With no ad filled, the banner container
 * hides, slide opens leave the interstitial count alone and the grid gets no native ad rows. An
 * interstitial that fails to show is dropped, and the caller's completion still runs.
 */
package com.pridelor.girlywallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.pridelor.girlywallpapers.FeedTest;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.firebase.Analytics;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.ads.AdMobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumAndAdsTest extends FeedTest {

    /**
     * Each pager page carries the tag myview plus its index, so this finds the page on screen; it
     * is null while that page has no view.
     */
    private static View page(ActivitySlideImage slide) {
        return slide.viewPager.findViewWithTag("myview" + slide.viewPager.getCurrentItem());
    }

    /**
     * Visibility of a grid row's premium overlay; a row that is not laid out makes this throw.
     */
    private static int overlay(ActivityController<MainActivity> main, int position) {
        RecyclerView grid = main.get().findViewById(R.id.latest_grid);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_pre).getVisibility();
    }

    @Test
    public void aPremiumWallpaperStaysLockedUntilARewardUnlocksItForGood() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivitySlideImage slide = openFromLatest(main, 1).get();
        // Item 1 is expected to be premium and item 2 not.
        assertEquals(View.VISIBLE, overlay(main, 1));
        assertEquals(View.GONE, overlay(main, 2));
        assertEquals("wallpaper_23.png", slide.items.get(1).getImageurl());
        // A locked page draws its image at half opacity, with a delta of 0 demanding exactly 0.5.
        assertEquals(0.5f, page(slide).findViewById(R.id.image).getAlpha(), 0);
        assertEquals(View.VISIBLE, page(slide).findViewById(R.id.ll_premium).getVisibility());
        // All four actions and the banner container stay hidden on a locked page.
        for (View action : new View[]{slide.downloadFab, slide.setWallpaperFab, slide.favFab, slide.adContainer}) {
            assertEquals(View.GONE, action.getVisibility());
        }

        // With no rewarded ad loaded, the tap shows the no-ads toast, unlocks nothing and leaves
        // the lock shown.
        page(slide).findViewById(R.id.iv_vedio).performClick();
        assertEquals(slide.getString(R.string.no_ads), ShadowToast.getTextOfLatestToast());
        assertTrue(new AppSession(slide).getPremium().list.isEmpty());
        assertEquals(View.VISIBLE, page(slide).findViewById(R.id.ll_premium).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        // After readyOneForTest, the load through the app's AdMobManager is expected to leave a
        // rewarded ad ready; the idle after it delivers the load's callbacks before the tap.
        RewardedInterstitialAd.readyOneForTest();
        Analytics.instance.adMobManager.loadRewardedAd(slide);
        shadowOf(Looper.getMainLooper()).idle();
        page(slide).findViewById(R.id.iv_vedio).performClick();
        // The reward stores the wallpaper's file name in the session's premium list.
        assertEquals(Collections.singletonList("wallpaper_23.png"), new AppSession(slide).getPremium().list);
        // The test waits until the page on screen has no lock and the download button is back.
        waitUntil(() -> page(slide) != null && page(slide).findViewById(R.id.ll_premium).getVisibility() == View.GONE
                && slide.downloadFab.getVisibility() == View.VISIBLE);
        assertEquals(1f, page(slide).findViewById(R.id.image).getAlpha(), 0);

        // A new MainActivity reads the stored premium list, so the same item opens unlocked
        // without another ad.
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        ActivitySlideImage again = openFromLatest(restarted, 1).get();
        assertEquals(View.GONE, overlay(restarted, 1));
        assertEquals(View.GONE, page(again).findViewById(R.id.ll_premium).getVisibility());
        assertEquals(View.VISIBLE, again.downloadFab.getVisibility());
    }

    @Test
    public void withNoAdFilledTheBannerHidesAndEveryOpenGoesOn() {
        // addCount is static and outlives each activity, so its value is taken first and only this
        // test's opens are compared.
        int countBefore = MainActivity.addCount;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int open = 0; open < 3; open++) {
            ActivitySlideImage slide = openFromLatest(main, 2).get();
            // Each open waits until the banner container hides and isButtonClick turns true.
            waitUntil(() -> slide.adContainer.getVisibility() == View.GONE && slide.isButtonClick);
            // Nothing else, such as an interstitial, is started from the main screen.
            assertNull(shadowOf(main.get()).getNextStartedActivity());
            // Resuming undoes the pause in openFromLatest, so the next tap opens the slide screen
            // again.
            main.resume();
        }
        assertEquals(countBefore, MainActivity.addCount);
        assertNull(Analytics.instance.adMobManager.mInterstitialAd);
        assertTrue(Analytics.mNativeAds.isEmpty());
        // Ten rows means no native ad row was added to the first page.
        assertEquals(10, ((RecyclerView) main.get().findViewById(R.id.latest_grid)).getAdapter().getItemCount());
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndTheCallerGoesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdMobManager ads = Analytics.instance.adMobManager;
        // show calls the failure callback at once, so the completion below runs synchronously
        // inside showInterstitial.
        ads.mInterstitialAd = new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        };
        boolean[] completed = {false};
        ads.showInterstitial(main, () -> completed[0] = true);
        assertTrue(completed[0]);
        // The failed ad is dropped, so no later call shows it again.
        assertNull(ads.mInterstitialAd);
    }
}
