/*
 * Shows featured wallpapers from a paged web API in a three-column grid, mixes in native ad rows
 * and keeps a local copy for offline use. The first visible call of setUserVisibleHint either
 * starts MyTask for page 1 or, with no network, fills the grid from the local feature store.
 * Either way it attaches the scroll listener, which asks for the next page when the last row comes
 * into view. MyTask fetches with retries, parses entries into ItemRecent objects, saves each raw
 * entry through AddToFeatureAsync, and appends to items and to the parallel URL, category and
 * ad-flag arrays. pageNumber, hasMorePages and nextPosition are shared by the listener, the task
 * and the click callback, and are reset when the view is recreated.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FragmentFeature extends Fragment {

    RecyclerView gridView;
    /**
     * Holds ItemRecent entries and NativeAd objects in display order. The span lookup reads it by
     * position.
     */
    List<Object> items;
    AdapterRecent adapter;
    ArrayList<String> imageUrls;
    ArrayList<String> categoryNames;
    String[] imageUrlArray;
    String[] categoryNameArray;
    String[] adFlagArray;
    GridLayoutManager layoutManager;
    LinearLayout loader;
    JsonUtils jsonUtils;
    FrameLayout adPlaceholder;
    /**
     * Last page requested. It is incremented before a request and decremented if that request
     * fails.
     */
    int pageNumber = 0;
    /**
     * Gate for the scroll listener. It is cleared when a request starts, and set true again only
     * when a page of at least 10 entries arrives or a request fails.
     */
    boolean hasMorePages = false;
    List<String> adFlags = new ArrayList<>();
    /**
     * Starts empty and is replaced by the application-wide ad list whenever that list holds any
     * ads.
     */
    List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Running index across pages, stored on each item so numbering carries on from where the
     * previous page stopped.
     */
    int nextPosition = 0;
    Utils utils;
    private ItemRecent itemRecent;
    public DatabaseHandlerLatest databaseHandlerLatest;
    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The end is reached when the first visible index plus the number of laid-out children
            // covers the total. For example, 9 children from position 21 of 30 gives 30 >= 30.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (hasMorePages && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                // A total below 10 means the first page was short, so no further page is
                // requested.
                if (totalItemCount >= 10) {
                    ++pageNumber;
                    new MyTask().execute("http://api.wallpapers.example/hdgirly/api.php?featured&page=" + pageNumber);
                    // Cleared right after the request starts so that scroll events before it
                    // returns do not start a second one.
                    hasMorePages = false;
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);

        setHasOptionsMenu(true);

        // Reuses ads the application already holds. Otherwise the empty list stays.
        if (Analytics.mNativeAds.size() > 0) {
            nativeAds = Analytics.mNativeAds;
        }

        loader = rootView.findViewById(R.id.ll_loader);
        loader.setVisibility(View.GONE);

        gridView = rootView.findViewById(R.id.latest_grid);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        gridView.setLayoutManager(layoutManager);
        adPlaceholder = rootView.findViewById(R.id.fl_adplaceholder);
        // The grid's own size does not change with its contents, and up to 20 off-screen rows stay
        // bound to cut rebinding while scrolling.
        gridView.setHasFixedSize(true);
        gridView.setItemViewCacheSize(20);
        gridView.setDrawingCacheEnabled(true);


        // Native ads span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An ad returns 3 and fills all three columns. Every wallpaper takes a single
                // cell.
                return items.get(position) instanceof NativeAd ? 3 : 1;
            }
        });

        databaseHandlerLatest = new DatabaseHandlerLatest(getActivity());

        // A recreated view starts again at page 1, with a new adapter for its own grid.
        pageNumber = 0;
        nextPosition = 0;
        adapter = null;
        // A fresh empty list means the span lookup and the new adapter never see entries from the
        // previous view.
        items = new ArrayList<>();
        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        adFlags = new ArrayList<>();
        // Zero-length seeds for toArray, which returns a new, correctly sized array once the lists
        // grow.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        adFlagArray = new String[adFlags.size()];
        jsonUtils = new JsonUtils(getActivity());

        utils = new Utils();
        // A pager can mark the page visible before its view exists; the first load then starts here.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        // Before the first load the adapter is null and nothing is refreshed. Afterwards every
        // cell is rebound.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setAdapterToListView() {
        // Builds the adapter and binds it to the grid on the first call. Later calls only notify
        // the existing adapter that items changed.
        if (adapter == null) {
            adapter = new AdapterRecent(getActivity(), R.layout.lsv_item_grid_wallpaper, items, onItemClick);
            gridView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, int position, Drawable drawableImage) {
            Utils.drawable = drawableImage;
            // Passes the current pageNumber and the "featured" tag to the viewer along with the
            // three arrays.
            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray, categoryNameArray, null, pageNumber, "featured", adFlagArray);
            AppSession session = new AppSession(getActivity());
            // Same rule as on the favorites screen: the interstitial appears for flag "0" or a URL
            // already in the premium list.
            if (adFlagArray[position].equals("0") || (session.getPremium().list.contains(imageUrlArray[position])))
                ((MainActivity) getActivity()).showInterstitialAds();
        }
    };

    @Override
    public void setUserVisibleHint(boolean visible) {

        super.setUserVisibleHint(visible);

        // Load the first page the first time the page becomes visible with its view made
        if (visible && gridView != null) {

            // pageNumber 0 with no adapter means nothing has loaded into this view yet. After a
            // request starts, pageNumber is at least 1, so repeated visibility calls do not
            // reload. A failed first request drops it back to 0, and showing the page again
            // retries.
            if (pageNumber == 0 && adapter == null) {
                if (JsonUtils.isNetworkAvailable(getActivity())) {
                    pageNumber += 1;
                    new MyTask().execute("http://api.wallpapers.example/hdgirly/api.php?featured&page=" + pageNumber);
                } else {

                    // With no network, the grid is filled from the local feature store instead,
                    // and the arrays are filled from the same rows so taps resolve by position.
                    items = databaseHandlerLatest.getAllFeatures();
                    if (items.size() == 0)
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
                    setAdapterToListView();

                    for (int i = 0; i < items.size(); i++) {
                        // Rows from the local store are cast to ItemRecent, and no native ads are
                        // added on this path.
                        itemRecent = (ItemRecent) items.get(i);
                        imageUrls.add(itemRecent.getImageurl());
                        imageUrlArray = imageUrls.toArray(imageUrlArray);

                        categoryNames.add(itemRecent.getCategoryName());
                        categoryNameArray = categoryNames.toArray(categoryNameArray);

                        adFlags.add(itemRecent.isIsads() ? "1" : "0");
                        adFlagArray = adFlags.toArray(adFlagArray);
                    }

                }
                // Until hasMorePages is set true, by a page of 10 or more entries or by a failed
                // request, this listener starts no request.
                gridView.addOnScrollListener(recyclerViewOnScrollListener);

            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, Void, String> {

        private static final int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            // With i running from 0 through RETRY_COUNT inclusive, a URL that keeps returning null
            // or empty is tried 11 times back to back with no delay. The last result is returned
            // either way.
            for (int i = 0; i <= RETRY_COUNT; i++) {
                result = JsonUtils.getJSONString(args[0]);
                if (result != null && result.length() != 0) {
                    break;
                }
            }
            return result;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays visible until onPostExecute hides it.
            loader.setVisibility(View.VISIBLE);
            try {
                // The cast assumes the application object is Analytics. Native ads are requested
                // only when none are cached, and any failure here is ignored so loading still goes
                // ahead.
                Analytics mApp = (Analytics) getActivity().getApplicationContext();
                if (Analytics.mNativeAds.size() < 1) {
                    mApp.loadNativeAds();
                }

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The result can arrive after the fragment is detached. In that case getActivity() and
            // getResources() cannot be relied on, so the method returns at once.
            if (!isAdded()) {
                return;
            }
            try {
                loader.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);

                if (result == null || result.length() == 0) {
                    // The next scroll, or the next time the page is shown, asks for it again.
                    pageNumber--;
                    hasMorePages = true;
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                } else {
                    JSONObject jsonObject = null;
                    JSONArray jsonArray = null;
                    List<Object> itemsArray = new ArrayList<>();
                    try {
                        jsonObject = new JSONObject(result);
                        jsonArray = jsonObject.getJSONArray("MaterialWallpaper");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            // Each raw entry is handed to its own AddToFeatureAsync to be saved
                            // off the main thread, separately from the list built here.
                            new AddToFeatureAsync(jsonObject).execute();

                            ItemRecent objItem = new ItemRecent();
                            objItem.setCategoryName(jsonObject.getString("category_name"));
                            objItem.setImageurl(jsonObject.getString("image"));
                            // is_premium equal to "1" sets isIsads, and an entry without that key
                            // counts as not premium.
                            objItem.setIsads(jsonObject.optString("is_premium").equals("1"));
                            objItem.setPosition(nextPosition);

                            itemsArray.add(objItem);
                            nextPosition++;
                        }

                    } catch (JSONException e) {
                        // A parse error keeps the entries read before it, and that partial page is
                        // still appended below.
                        e.printStackTrace();
                    }
                    // Appends this page's values to the three lists and regenerates the arrays the
                    // click callback reads.
                    for (int i = 0; i < itemsArray.size(); i++) {
                        itemRecent = (ItemRecent) itemsArray.get(i);
                        imageUrls.add(itemRecent.getImageurl());
                        imageUrlArray = imageUrls.toArray(imageUrlArray);

                        categoryNames.add(itemRecent.getCategoryName());
                        categoryNameArray = categoryNames.toArray(categoryNameArray);

                        if (itemRecent.isIsads()) {
                            adFlags.add("1");
                        } else {
                            adFlags.add("0");
                        }
                        adFlagArray = adFlags.toArray(adFlagArray);
                    }
                    try {
                        if (Analytics.mNativeAds.size() > 0) {
                            nativeAds = Analytics.mNativeAds;
                        }
                        // An ad is added only to pages of at least 10 entries, and only when the
                        // is_advance_native_show string resource is "true". With several cached
                        // ads one is picked at random; with 3 ads, nextInt(3) gives index 0, 1 or
                        // 2.
                        if (nativeAds.size() > 0 && itemsArray.size() >= 10) {
                            Random r = new Random();
                            if (getString(R.string.is_advance_native_show).equals("true"))
                                itemsArray.add(nativeAds.size() == 1 ? nativeAds.get(0) : nativeAds.get(r.nextInt(nativeAds.size())));
                        }
                    } catch (Exception e) {
                    }
                    // itemsArray may include the ad, but an ad is added only when 10 wallpapers
                    // were already present, so this still measures a full page.
                    hasMorePages = itemsArray.size() >= 10;
                    // An empty page changes nothing on screen, and hasMorePages is already false,
                    // so scrolling stops asking for pages.
                    if (itemsArray.size() > 0) {

                        items.addAll(itemsArray);
                        setAdapterToListView();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves one API entry's category name and image URL to the local feature store on a background
     * thread. If either key is missing, the stack trace is printed and nothing is saved.
     */
    @SuppressLint("StaticFieldLeak")
    public class AddToFeatureAsync extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;

        public AddToFeatureAsync(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                databaseHandlerLatest.AddTOFeature(new ItemRecent(jsonObject.getString("category_name"), jsonObject.getString("image")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
