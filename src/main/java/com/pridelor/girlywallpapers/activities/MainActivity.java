package com.pridelor.girlywallpapers.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.firebase.Analytics;
import com.pridelor.girlywallpapers.fragments.FragmentCategory;
import com.pridelor.girlywallpapers.fragments.FragmentDailogueExit;
import com.pridelor.girlywallpapers.fragments.FragmentFavorite;
import com.pridelor.girlywallpapers.fragments.FragmentFeature;
import com.pridelor.girlywallpapers.fragments.FragmentPopular;
import com.pridelor.girlywallpapers.fragments.FragmentRecent;

/**
 * The main screen: one tab a wallpaper list. Back asks for a rating first, unless the user chose
 * "No thanks" once.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Opens counted towards the next interstitial, shared by all screens.
     */
    public static int addCount = 0;

    private final Fragment[] tabs = {new FragmentRecent(), new FragmentPopular(), new FragmentFeature(),
            FragmentCategory.newInstance(false), FragmentCategory.newInstance(true), new FragmentFavorite()};
    private final int[] titles = {R.string.tab_latest, R.string.tab_popular, R.string.tab_featured,
            R.string.tab_categories, R.string.tab_colors, R.string.tab_favorites};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // Popular, Featured and Favourites load when their tab becomes visible, and need their
        // views by then: every tab's fragment stays created.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        // This constructor calls setUserVisibleHint on the tabs, which starts those loads.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Counts only while an interstitial is loaded; every third count shows it and starts again.
     */
    public void showInterstitialAds() {
        if (Analytics.instance.adMobManager.mInterstitialAd != null) {
            addCount++;
            if (addCount >= 3) {
                addCount = 0;
                Analytics.instance.adMobManager.showInterstitial(this, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getSharedPreferences(getPackageName(), 0).getBoolean("not_thanks", false)) {
            super.onBackPressed();
        } else {
            FragmentDailogueExit.newInstance(getString(R.string.app_name)).show(getSupportFragmentManager(), "exit");
        }
    }
}
