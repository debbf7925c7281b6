/*
 * Shows a three-column grid of popular wallpapers, fetched page by page from a JSON endpoint, and
 * falls back to rows kept in a local database when there is no network. The first load starts once
 * the page is visible and its view exists, whether that is signalled through setUserVisibleHint or
 * from onCreateView. Later pages load from the scroll listener when the end of the grid comes into
 * view. MyTask fetches a page in the background, then parses it on the main thread, saves each
 * entry through AddToPopularAsync, appends wallpapers and sometimes one native ad to the shared
 * items list, and refreshes the adapter. A tap passes parallel URL, category and flag arrays to
 * the slide screen.
 */
package com.pridelor.girlywallpapers.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.activities.ActivitySlideImage;
import com.pridelor.girlywallpapers.activities.MainActivity;
import com.pridelor.girlywallpapers.adapters.AdapterRecent;
import com.pridelor.girlywallpapers.firebase.Analytics;
import com.pridelor.girlywallpapers.json.JsonUtils;
import com.pridelor.girlywallpapers.models.ItemRecent;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.DatabaseHandlerLatest;
import com.pridelor.girlywallpapers.utilities.OnItemImageClickListener;
import com.pridelor.girlywallpapers.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPopular extends Fragment {
    public DatabaseHandlerLatest databaseHandlerLatest;
    RecyclerView wallpaperGrid;
    /**
     * Mixes ItemRecent wallpapers and NativeAd objects in display order. It is null until
     * onCreateView runs, and the adapter shares this same list.
     */
    List<Object> items;
    AdapterRecent adapter;
    /**
     * These three lists hold one entry per wallpaper, with no ad entries. The arrays below are
     * rebuilt from them after each addition.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> categoryNames;
    LinearLayout loaderLayout;
    JsonUtils jsonUtils;
    GridLayoutManager layoutManager;
    String[] imageUrlArray;
    String[] categoryNameArray;
    String[] adFlagArray;
    Utils utils;
    /**
     * Number of the last page requested. It goes up before each request and back down when a
     * request fails.
     */
    int page = 0;
    boolean canLoadMore = false;
    List<NativeAd> nativeAds = new ArrayList<>();
    List<String> adFlagList = new ArrayList<>();
    FrameLayout adPlaceholder;
    /**
     * Running index given to each parsed wallpaper, counted across all pages of this view.
     */
    int nextPosition = 0;
    /*
     * - When Fragment in Viewpager created than at that time first Fragment only get created,
     * and its view is also setup and then loading of Data in background will be started fragment
     * - It will be kind of extra overhead, so to resolve this problem I have used initialLoadPending.
     * - Now, as soon as page really gets visible to use, I will check if loading is pending then only I'll
     * start loading of data.
     */
    boolean initialLoadPending = true;
    private ItemRecent itemRecent;
    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Fires when the last item is on screen. For example, with 30 items, the first visible
            // at 21 and 9 visible, 21 + 9 >= 30. Lists shorter than 10 never page.
            if (canLoadMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                page++;
                new MyTask().execute("http://wallpaper-api.example/api/api.php?popular&page=" + page);
                // Cleared at once so further scroll events don't start duplicate requests while
                // this one runs. onPostExecute sets it again.
                canLoadMore = false;
            }
        }
    };
    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, int position, Drawable mDrawable) {
            // The tapped drawable is passed through a static field rather than through the intent.
            Utils.drawable = mDrawable;
            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray, categoryNameArray, null, page, "popular", adFlagArray);
            AppSession appSession = new AppSession(getActivity());
            // An interstitial is shown for entries flagged "0", or for ones whose URL is already
            // in the session's premium list.
            if (adFlagArray[position].equals("0") || appSession.getPremium().list.contains(imageUrlArray[position])) {
                ((MainActivity) getActivity()).showInterstitialAds();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);
        setHasOptionsMenu(true);
        if (Analytics.mNativeAds.size() > 0) {
            nativeAds = Analytics.mNativeAds;
        }
        loaderLayout = rootView.findViewById(R.id.ll_loader);
        loaderLayout.setVisibility(View.GONE);
        wallpaperGrid = rootView.findViewById(R.id.latest_grid);
        adPlaceholder=rootView.findViewById(R.id.fl_adplaceholder);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        wallpaperGrid.setLayoutManager(layoutManager);
        // Native ads take all three columns, so each one sits on its own row, while wallpapers
        // take one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof NativeAd) {
                    return 3;
                }
                return 1;
            }
        });
        databaseHandlerLatest = new DatabaseHandlerLatest(getActivity());
        // A recreated view starts again at page 1, with a new adapter for its own grid.
        page = 0;
        nextPosition = 0;
        initialLoadPending = true;
        adapter = null;
        items = new ArrayList<>();
        imageUrls = new ArrayList<String>();
        categoryNames = new ArrayList<String>();
        adFlagList = new ArrayList<>();
        // Zero-length arrays. The first toArray call then allocates an array of the right size.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        adFlagArray = new String[adFlagList.size()];
        jsonUtils = new JsonUtils(getActivity());
        utils = new Utils();
        wallpaperGrid.addOnScrollListener(recyclerViewOnScrollListener);
        // A pager can mark the page visible before its view exists; the first load then starts here.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter once, bound to items. Later calls only refresh it, because new data is
     * added to that same list.
     */
    public void setAdapterToListView() {
        if (adapter == null) {
            adapter = new AdapterRecent(getActivity(), R.layout.lsv_item_grid_wallpaper, items, onItemClick);
            wallpaperGrid.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the first load once for each view, and only when the page becomes visible with its
        // view made and nothing loaded yet.
        if (isVisibleToUser && initialLoadPending && items != null && items.size() < 1) {
            initialLoadPending = false;
            if (JsonUtils.isNetworkAvailable(getActivity())) {
                page++;
                new MyTask().execute("http://wallpaper-api.example/api/api.php?popular&page=" + page);
            } else {
                // Offline, items is replaced with the stored rows before the adapter exists. The
                // adapter built next therefore binds to this list.
                items = databaseHandlerLatest.getAllPopular();
                if (items.size() == 0)
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
                setAdapterToListView();
                // Rows are cast to ItemRecent, so the database list is expected to hold only
                // wallpapers.
                for (int i = 0; i < items.size(); i++) {
                    itemRecent = (ItemRecent) items.get(i);
                    imageUrls.add(itemRecent.getImageurl());
                    // The list grows by one each pass, so toArray always allocates a new array one
                    // longer than the old one.
                    imageUrlArray = imageUrls.toArray(imageUrlArray);
                    categoryNames.add(itemRecent.getCategoryName());
                    categoryNameArray = categoryNames.toArray(categoryNameArray);
                    if (itemRecent.isIsads())
                        adFlagList.add("1");
                    else
                        adFlagList.add("0");
                    adFlagArray = adFlagList.toArray(adFlagArray);
                }
            }
        }
    }

    /**
     * Stores one parsed wallpaper, its category name and image, in the popular table off the main
     * thread. A missing key is printed and skipped.
     */
    @SuppressLint("StaticFieldLeak")
    public class AddToPopularAsync extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;

        public AddToPopularAsync(JSONObject objJson) {
            this.jsonObject=objJson;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                databaseHandlerLatest.AddTOPopular(new ItemRecent(jsonObject.getString("category_name"), jsonObject.getString("image")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, Void, String> {
        /**
         * The loop runs from 0 to this value inclusive, giving up to 11 attempts.
         */
        private static final int RETRY_COUNT = 10;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);
            try {
                // Asks the application object to load native ads when none are cached, so a later
                // page can show one. Any failure here is ignored.
                Analytics app = (Analytics) getActivity().getApplicationContext();
                if (Analytics.mNativeAds.size() < 1)
                    app.loadNativeAds();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... param) {
            String result = null;
            for (int i = 0; i <= RETRY_COUNT; i++) {
                // Stops at the first non-empty response. If every attempt fails, the null or empty
                // result goes to onPostExecute.
                result = JsonUtils.getJSONString(param[0]);
                if (!(result == null || result.length() == 0)) {
                    break;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The task can finish after the fragment is detached, when getActivity and resources
            // are no longer usable.
            if (!isAdded()) {
                return;
            }
            try {
                loaderLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                // The next scroll asks for the same page again.
                if (result == null || result.length() == 0) {
                    // The next scroll asks for the same page again.
                    page--;
                    canLoadMore = true;
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    List<Object> temp_recent = new ArrayList<>();
                    try {
                        JSONObject mainJson = new JSONObject(result);
                        // A JSONException partway through stops parsing. Entries already read are
                        // still kept.
                        JSONArray jsonArray = mainJson.getJSONArray("MaterialWallpaper");
                        JSONObject objJson;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            objJson = jsonArray.getJSONObject(i);
                            // Store each wallpaper in the local database for offline use
                            new AddToPopularAsync(objJson).execute();
                            ItemRecent objItem = new ItemRecent();
                            objItem.setCategoryName(objJson.getString("category_name"));
                            objItem.setImageurl(objJson.getString("image"));
                            // Only the exact string "1" marks an entry as premium. A missing key
                            // gives an empty string, so the entry is not premium.
                            if (objJson.optString("is_premium").equals("1"))
                                objItem.setIsads(true);
                            else
                                objItem.setIsads(false);
                            objItem.setPosition(nextPosition);
                            temp_recent.add(objItem);
                            nextPosition++;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only wallpapers from this page are here at this point, because the ad is
                    // appended afterwards. The parallel arrays therefore never hold ad entries.
                    for (int i = 0; i < temp_recent.size(); i++) {
                        itemRecent = (ItemRecent) temp_recent.get(i);
                        imageUrls.add(itemRecent.getImageurl());
                        imageUrlArray = imageUrls.toArray(imageUrlArray);
                        categoryNames.add(itemRecent.getCategoryName());
                        categoryNameArray = categoryNames.toArray(categoryNameArray);
                        if (itemRecent.isIsads())
                            adFlagList.add("1");
                        else
                            adFlagList.add("0");
                        adFlagArray = adFlagList.toArray(adFlagArray);

                    }
                    try {
                        if (Analytics.mNativeAds.size() > 0) {
                            nativeAds = Analytics.mNativeAds;
                        }
                        // An ad is added only to a page that returned at least 10 wallpapers, and
                        // only when the string resource reads "true".
                        if (nativeAds.size() > 0 && temp_recent.size() >= 10) {
                            final Random random = new Random();
                            if (getString(R.string.is_advance_native_show).equals("true")) {
                                Object item;
                                // A single ad is taken directly; else any of them, the last
                                // one too.
                                if (nativeAds.size()==1){
                                     item = nativeAds.get(0);
                                }
                                else {
                                     // nextInt(n) returns 0 to n-1, so any cached ad can be
                                     // picked.
                                     item = nativeAds.get(random.nextInt(nativeAds.size()));
                                }

                                // The single ad goes after the page's wallpapers and becomes one
                                // full-width row.
                                temp_recent.add(item);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // An ad is appended only when the page already has 10 wallpapers, so it never
                    // changes this test. For example, 10 wallpapers plus an ad keeps paging on,
                    // while 7 wallpapers end it.
                    canLoadMore = temp_recent.size() >= 10;


                    // An empty page leaves the list and adapter untouched.
                    if (temp_recent.size() > 0) {
                        items.addAll(temp_recent);
                        setAdapterToListView();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

}
