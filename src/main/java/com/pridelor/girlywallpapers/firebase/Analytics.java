package com.pridelor.girlywallpapers.firebase;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.utilities.ads.AdMobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the ad manager, the analytics instance and the native ads loaded so far,
 * which the grids insert as rows.
 */
public class Analytics extends Application {
    public static Analytics instance;
    public static List<NativeAd> mNativeAds = new ArrayList<>();
    private static FirebaseAnalytics firebaseAnalytics;
    public AdMobManager adMobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        adMobManager = new AdMobManager(this);
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public void loadNativeAds() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_advanced_id))
                .forNativeAd(nativeAd -> mNativeAds.add(nativeAd))
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }
}
