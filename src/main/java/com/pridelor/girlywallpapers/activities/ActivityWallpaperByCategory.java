/*
 * Shows a paged three-column grid of wallpapers for one category or colour, fetched as JSON from a
 * feed or, when offline, read from a local database. onCreate picks the query key, sets up the
 * grid and either starts MyTask for page 1 or loads cached rows; the scroll listener starts MyTask
 * for each further page. MyTask parses each page into ItemWallpaperByCategory entries, saves each
 * through AddTOLocalAsync, appends their url, name, id and premium flag to four parallel lists and
 * arrays, may append one native ad, and adds everything to gridItems behind a single adapter. A
 * click hands the arrays to ActivitySlideImage and may advance the interstitial counter.
 */
package com.pridelor.girlywallpapers.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.adapters.AdapterItemByCategory;
import com.pridelor.girlywallpapers.firebase.Analytics;
import com.pridelor.girlywallpapers.json.JsonConfig;
import com.pridelor.girlywallpapers.json.JsonUtils;
import com.pridelor.girlywallpapers.models.ItemWallpaperByCategory;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.DatabaseHandlerCateList;
import com.pridelor.girlywallpapers.utilities.OnItemImageClickListener;
import com.pridelor.girlywallpapers.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWallpaperByCategory extends AppCompatActivity {

    RecyclerView wallpaperGrid;
    /**
     * Mixed list of ItemWallpaperByCategory rows and NativeAd objects; the adapter and the span
     * lookup read this same list object, so pages are appended in place with addAll.
     */
    List<Object> gridItems;
    AdapterItemByCategory adapter;
    /**
     * Parallel lists: index i of each holds the url, category name, category id and premium flag
     * ("1" or "0") of the i-th wallpaper added; native ads are never added to them.
     */
    ArrayList<String> imageUrls, categoryNames, categoryIds, adFlags;
    /**
     * Array copies of those lists, rebuilt after every append and passed to the slide screen on
     * click.
     */
    String[] imageUrlArray, categoryNameArray, categoryIdArray, adFlagArray;

    LinearLayout loaderLayout;
    JsonUtils jsonUtils;
    public DatabaseHandlerCateList databaseHandlerCateList;
    GridLayoutManager layoutManager;
    /**
     * Last page number requested; raised before each request, so the first request asks for page
     * 1, and lowered again after a failed one.
     */
    int page = 0;
    /**
     * Set true only after a page returns at least 10 entries, or a later page fails. Cleared as soon
     * as the next request starts.
     */
    boolean hasMorePages = false;
    Utils utils;
    List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Running count of wallpapers parsed across all pages, stored on each item as its real
     * position.
     */
    int itemPosition = 0;
    /**
     * Query key, either color_id= or cat_id=, joined with JsonConfig.CATEGORY_ID to form the
     * request parameter and also passed to the slide screen.
     */
    String categoryParam = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallpaper_by_category);
        setTitle(JsonConfig.CATEGORY_TITLE);
        utils = new Utils();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Check if it's a color filter
        if (getIntent() != null && getIntent().hasExtra("color")) {
            categoryParam = "color_id=";
        } else {
            categoryParam = "cat_id=";
        }

        // Reuse native ads already loaded by the application
        if (Analytics.mNativeAds.size() > 0) {
            // This shares the application's list object instead of copying it, so ads later added
            // by loadNativeAds also land in Analytics.mNativeAds.
            nativeAds = Analytics.mNativeAds;
        }

        loaderLayout = findViewById(R.id.ll_loader);
        // Hidden until MyTask.onPreExecute shows it for a request.
        loaderLayout.setVisibility(View.GONE);

        databaseHandlerCateList = new DatabaseHandlerCateList(this);
        wallpaperGrid = findViewById(R.id.category_grid);
        gridItems = new ArrayList<>();

        layoutManager = new GridLayoutManager(this, 3);
        wallpaperGrid.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Make AdMob ads span full width (3 columns)
                if (gridItems.get(position) instanceof NativeAd) {
                    return 3;
                }
                return 1;
            }
        });

        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        adFlags = new ArrayList<>();

        // Start as zero-length arrays; each toArray call below gets a too-small array and so
        // returns a new one sized to the list, e.g. length 3 after three appends.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        categoryIdArray = new String[categoryIds.size()];
        adFlagArray = new String[imageUrls.size()];

        jsonUtils = new JsonUtils(getApplicationContext());

        // Load data - from network or cache
        if (JsonUtils.isNetworkAvailable(this)) {
            // Moves page from 0 to 1 before building the first request.
            page++;
            new MyTask().execute(
                    "http://images-api.example/feed/api.php?" + categoryParam + JsonConfig.CATEGORY_ID + "&page=" + page);
        } else {
            // Offline, rows from the database handler for this category id replace the empty list
            // before the adapter exists; each row is cast to ItemWallpaperByCategory, so the
            // cached list must hold only wallpapers.
            gridItems = databaseHandlerCateList.getFavRow(JsonConfig.CATEGORY_ID);
            if (gridItems.size() == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.network_first_load),
                        Toast.LENGTH_SHORT).show();
            }

            setAdapterToListView();
            // Fills the parallel lists and arrays the same way onPostExecute does, so clicks on
            // cached cells find matching entries.
            for (int i = 0; i < gridItems.size(); i++) {
                ItemWallpaperByCategory objAllBean = (ItemWallpaperByCategory) gridItems.get(i);
                imageUrls.add(objAllBean.getItemImageurl());
                imageUrlArray = imageUrls.toArray(imageUrlArray);
                categoryNames.add(objAllBean.getItemCategoryName());
                categoryNameArray = categoryNames.toArray(categoryNameArray);
                categoryIds.add(objAllBean.getItemCatId());
                categoryIdArray = categoryIds.toArray(categoryIdArray);
                if (objAllBean.isAds()) {
                    adFlags.add("1");
                } else {
                    adFlags.add("0");
                }
                adFlagArray = adFlags.toArray(adFlagArray);
            }
        }

        // Registered in both branches; offline it stays inert, because only MyTask ever sets
        // hasMorePages.
        wallpaperGrid.addOnScrollListener(recyclerViewOnScrollListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu; only the home (up) item is handled below.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("StaticFieldLeak")
    public class AddTOLocalAsync extends AsyncTask<Void, Void, Void> {
        ItemWallpaperByCategory item;

        public AddTOLocalAsync(ItemWallpaperByCategory itemWallpaperByCategory) {
            item = itemWallpaperByCategory;
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            databaseHandlerCateList.AddtoFavoriteCateList(item);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds all visible cells whenever the screen returns to the foreground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setAdapterToListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new AdapterItemByCategory(this, R.layout.lsv_item_grid_wallpaper, gridItems, onItemClick);
            wallpaperGrid.setAdapter(adapter);
        }
    }

    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position, Drawable d) {
            // Hands the tapped cell's drawable to the slide screen through the static
            // Utils.drawable field before starting it.
            Utils.drawable = d;
            // Opens the slide screen at the tapped position with the parallel arrays, the current
            // page number and the category query string.
            ActivitySlideImage.startActivityWithParams(ActivityWallpaperByCategory.this,
                    position, imageUrlArray, categoryNameArray, categoryIdArray, page,
                    categoryParam + JsonConfig.CATEGORY_ID, adFlagArray);

            AppSession nPSession = new AppSession(ActivityWallpaperByCategory.this);
            // The interstitial counter advances for a non-premium flag ("0") or when the session's
            // premium list contains this wallpaper's url.
            if (adFlagArray[position].equals("0") || nPSession.getPremium().list.contains(imageUrlArray[position])) {
                showInterstitialAds();
            }
        }
    };

    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Asks for the next page once the last visible item reaches the end: 9 visible
            // children from first position 21 with 30 items gives 9 + 21 >= 30. The checks on
            // pastVisibleItems >= 0 and totalItemCount >= 10 stop it firing on an empty or short
            // grid.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

            if (hasMorePages && visibleItemCount + pastVisibleItems >= totalItemCount
                    && pastVisibleItems >= 0 && totalItemCount >= 10) {
                page++;
                new MyTask().execute(
                        "http://images-api.example/feed/api.php?" + categoryParam + JsonConfig.CATEGORY_ID + "&page=" + page);
                // Cleared right after starting the task so further scroll events start no
                // duplicate request; onPostExecute sets it again.
                hasMorePages = false;
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, Void, String> {
        private static final int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... strings) {
            Log.d("api", strings[0]);
            String response = null;
            // i runs from 0 to RETRY_COUNT inclusive, so there are up to 11 attempts.
            for (int i = 0; i <= RETRY_COUNT; i++) {
                response = JsonUtils.getJSONString(strings[0]);
                if (response != null && response.length() != 0) {
                    break;
                }
            }
            // Returns the first non-empty response, or the last attempt's result, which is null or
            // empty when every attempt failed.
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);

            try {
                // The cast and the load sit inside the try, so if the context is not Analytics or
                // loading throws, the request still goes ahead without ads.
                Analytics application = (Analytics) getApplicationContext();
                if (Analytics.mNativeAds.size() < 1) {
                    application.loadNativeAds();
                }
            } catch (Exception e) {
                // Ads are optional; failures are ignored
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Picks up native ads that finished loading while the request ran.
            if (Analytics.mNativeAds.size() > 0) {
                nativeAds = Analytics.mNativeAds;
            }
            loaderLayout.setVisibility(View.GONE);

            if (result != null && result.length() != 0) {
                List<Object> newItems = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects a MaterialWallpaper array whose entries carry cat_name, images, cid
                    // and is_premium strings; a missing key throws JSONException, which ends
                    // parsing but keeps the items already collected.
                    JSONArray jsonArray = jsonObject.getJSONArray("MaterialWallpaper");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ItemWallpaperByCategory objItem = new ItemWallpaperByCategory();

                        Log.e("og", "" + jsonObject1.getString("cat_name"));
                        Log.e("og", "" + jsonObject1.getString("images"));
                        Log.e("og", "" + jsonObject1.getString("cid"));

                        objItem.setItemCategoryName(jsonObject1.getString("cat_name"));
                        objItem.setItemImageurl(jsonObject1.getString("images"));
                        objItem.setItemCatId(jsonObject1.getString("cid"));
                        objItem.setReal_position(itemPosition);
                        // Only the string "1" marks an item premium, which later becomes "1" in
                        // adFlags.
                        boolean flag = jsonObject1.getString("is_premium").equals("1");
                        objItem.setAds(flag);
                        itemPosition++;

                        newItems.add(objItem);
                        // Caches each item as soon as it is parsed, even if a later entry fails to
                        // parse.
                        new AddTOLocalAsync(objItem).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < newItems.size(); i++) {
                    ItemWallpaperByCategory item = (ItemWallpaperByCategory) newItems.get(i);
                    imageUrls.add(item.getItemImageurl());
                    imageUrlArray = imageUrls.toArray(imageUrlArray);
                    categoryNames.add(item.getItemCategoryName());
                    categoryNameArray = categoryNames.toArray(categoryNameArray);
                    categoryIds.add(item.getItemCatId());
                    categoryIdArray = categoryIds.toArray(categoryIdArray);
                    if (item.isAds()) {
                        adFlags.add("1");
                    } else {
                        adFlags.add("0");
                    }
                    adFlagArray = adFlags.toArray(adFlagArray);
                }

                // Add AdMob native ads to the list
                try {
                    // One ad is appended only when ads are available, the page holds at least 10
                    // wallpapers and the resource flag is "true"; if ads are missing or the page
                    // is short, more are requested instead. With the flag not "true", nothing is
                    // added or requested.
                    if (nativeAds.size() > 0 && newItems.size() >= 10) {
                        Random random = new Random();
                        if (getString(R.string.is_advance_native_show).equals("true")) {
                            NativeAd nativeAd;
                            if (nativeAds.size() == 1) {
                                nativeAd = nativeAds.get(0);
                            } else {
                                // nextInt(n) yields 0..n-1; with 4 ads the index is 0, 1, 2 or 3.
                                nativeAd = nativeAds.get(random.nextInt(nativeAds.size()));
                            }
                            newItems.add(nativeAd);
                        }
                    } else {
                        requestNativeAds(ActivityWallpaperByCategory.this);
                    }
                } catch (Exception e) {
                    // Ads are optional; failures are ignored
                }

                // Counted after the optional ad, which is only added once 10 wallpapers are
                // present: 10 wallpapers plus one ad gives 11 and more paging; 7 wallpapers gives
                // false and paging stops.
                hasMorePages = newItems.size() >= 10;
                if (newItems.size() > 0) {
                    gridItems.addAll(newItems);
                    setAdapterToListView();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
                // With nothing shown the screen closes; else the next scroll asks for the page again.
                if (gridItems.isEmpty()) {
                    finish();
                } else {
                    // Rolls page back so the next scroll requests the same page number again.
                    page--;
                    hasMorePages = true;
                }
            }
        }
    }

    /**
     * Static entry point that forwards to the private loader of the given activity.
     */
    static void requestNativeAds(ActivityWallpaperByCategory activity) {
        activity.loadNativeAds();
    }

    private void loadNativeAds() {
        String adUnitId = getString(R.string.native_advanced_id);
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        // Each loaded ad is appended to nativeAds, which is the application's list when it was
        // assigned from Analytics.mNativeAds.
        builder.forNativeAd(nativeAd -> nativeAds.add(nativeAd));

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        // Asks for up to 10 ads in one call; they reach the grid only when a later page is parsed
        // in onPostExecute.
        adLoader.loadAds(new AdRequest.Builder().build(), 10);
    }

    public void showInterstitialAds() {
        // Clicks are counted only while an interstitial is loaded; the static counter on
        // MainActivity shows the ad on every third counted click and resets, e.g. 1, 2, then 3
        // shows it and returns to 0.
        if (Analytics.instance.adMobManager.mInterstitialAd != null) {
            MainActivity.addCount++;
            if (MainActivity.addCount >= 3) {
                MainActivity.addCount = 0;
                Analytics.instance.adMobManager.showInterstitial(this, null);
            }
        }
    }
}
