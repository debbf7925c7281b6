package com.pridelor.girlywallpapers.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helpers shared by the screens and adapters.
 */
public class Utils {
    /**
     * The thumbnail of the tapped wallpaper, handed from a grid to the slide screen.
     */
    public static Drawable drawable;

    /**
     * Shows or hides the banner's container. The banner itself may not exist yet.
     */
    public static void showAdView(AdView adView, FrameLayout container, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        container.setVisibility(visibility);
        if (adView != null) {
            adView.setVisibility(visibility);
        }
    }

    /**
     * An adaptive banner as wide as the display.
     */
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Puts the ad's texts into the views registered on the ad view; an asset the ad lacks hides its
     * view.
     */
    public void populateUnifiedNativeAdView(Context context, NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        setAsset(adView.getBodyView(), nativeAd.getBody());
        setAsset(adView.getCallToActionView(), nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }

    private static void setAsset(View view, String text) {
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }
}
