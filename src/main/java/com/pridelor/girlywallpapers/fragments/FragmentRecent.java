/*
 * Shows a three-column grid of recent wallpapers fetched page by page from a JSON API, or read
 * from DatabaseHandlerLatest when there is no network. onViewCreated resets the paging state and
 * starts the first MyTask. Each MyTask parses one page, saves every item locally through
 * AddTORecentLocalAsync, appends the wallpapers and at most one native ad to the shared items
 * list, and sets hasMorePages. The scroll listener starts the next page when the grid's end is
 * reached. Parallel URL, category and flag arrays grow with each page and are handed to
 * ActivitySlideImage when an image is tapped.
 */
package com.pridelor.girlywallpapers.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class FragmentRecent extends Fragment {

    /**
     * Number of the last page requested: 0 before any request, raised before each fetch and
     * lowered again when a fetch returns nothing.
     */
    int page = 0;
    /**
     * Rows shown by AdapterRecent, holding ItemRecent and NativeAd objects. The adapter and the
     * span lookup both read this list, so once the adapter exists, pages are appended to it rather
     * than the list being replaced.
     */
    List<Object> items;
    JsonUtils jsonUtils;
    RecyclerView recyclerView;
    /**
     * Gate for the scroll listener. It is cleared as a request starts, and onPostExecute sets it
     * again after a page of 10 or more entries or after a failed fetch.
     */
    boolean hasMorePages = false;
    GridLayoutManager gridLayoutManager;
    LinearLayout loaderLayout;
    public DatabaseHandlerLatest databaseHandlerLatest;

    /**
     * Array copies of the three lists below, rebuilt after each append and passed to
     * ActivitySlideImage on a tap.
     */
    String[] imageUrlArray;
    String[] categoryNameArray;
    String[] adFlagArray;

    ArrayList<String> imageUrls;
    ArrayList<String> categoryNames;
    /**
     * "1" for an item whose premium flag is set, otherwise "0".
     */
    List<String> adFlags;
    AppSession appSession;
    Utils utils;
    FrameLayout adPlaceholder;
    AdapterRecent adapter;
    List<NativeAd> nativeAds = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appSession = new AppSession(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);
        setHasOptionsMenu(true);

        // Item positions restart at 0 for every new view, so the stored positions count from the
        // first item of page 1.
        itemPosition = 0;
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reuses ads already loaded into the shared Analytics list. Otherwise the empty list stays
        // until MyTask reads it again.
        if (Analytics.mNativeAds.size() > 0)
            nativeAds = Analytics.mNativeAds;

        loaderLayout = view.findViewById(R.id.ll_loader);
        loaderLayout.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.latest_grid);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        databaseHandlerLatest = new DatabaseHandlerLatest(getActivity());

        utils = new Utils();

        adPlaceholder = view.findViewById(R.id.fl_adplaceholder);

        // Native ads take the full row width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Runs at layout time and reads items. The value 3 equals the column count set
                // above, so an ad fills a row on its own.
                if (items.get(position) instanceof NativeAd) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });


        // A recreated view starts again at page 1, with a new adapter for its own grid.
        page = 0;
        adapter = null;
        items = new ArrayList<>();
        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        adFlags = new ArrayList<>();

        // These start as zero-length arrays. toArray returns a new array whenever a list has
        // outgrown the array passed in, so after each append the field matches the list's
        // contents.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        adFlagArray = new String[adFlags.size()];

        jsonUtils = new JsonUtils(getActivity());
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // The first request is therefore for page 1.
            page = page + 1;
            new MyTask().execute("http://images.example/api.php?latest&page=" + page);
        } else {
            // Offline path: the cast below expects every stored row to be an ItemRecent.
            // hasMorePages stays false, so scrolling never fetches here.
            items = databaseHandlerLatest.getAllData();
            // With an empty cache the user gets a toast, and the adapter is still attached to show
            // an empty grid.
            if (items.size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
            }
            setAdapterToListView();
            for (int i = 0; i < items.size(); i++) {
                itemRecent = (ItemRecent) items.get(i);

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
        }

        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);

    }

    /**
     * The first call creates the adapter around the items list. Later calls only notify, because
     * the adapter already holds the same list reference.
     */
    public void setAdapterToListView() {
        if (adapter == null) {
            adapter = new AdapterRecent(getActivity(),
                    R.layout.lsv_item_grid_wallpaper, items, onItemClick);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            if (hasMorePages) {
                // Fires when the last visible row reaches the end. Example: with 30 items, first
                // visible position 15 and 15 children, 15 + 15 >= 30 triggers a fetch. The check
                // totalItemCount >= 10 keeps a short list from paging.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                    page = page + 1;
                    new MyTask().execute("http://images.example/api.php?latest&page=" + page);
                    // Cleared at once so that further onScrolled calls during the request start no
                    // second fetch.
                    hasMorePages = false;
                }
            }
        }
    };

    private ItemRecent itemRecent;
    /**
     * Running index given to each parsed ItemRecent, continuing across pages within one view.
     */
    int itemPosition = 0;

    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, Void, String> {

        private static final int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            int count = 0;
            // count runs from 0 to RETRY_COUNT, so up to 11 attempts are made, stopping at the
            // first non-empty response. The result is null or empty if every attempt failed.
            while (count <= RETRY_COUNT) {
                jsonString = JsonUtils.getJSONString(params[0]);
                if (jsonString != null && jsonString.length() != 0) {
                    break;
                }
                count++;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Once the fragment is detached, the view and resource calls below cannot be used, so
            // the result is dropped.
            if (!isAdded()) {
                return;
            }
            try {
                List<Object> lstWallpaperAlbum = new ArrayList<>();
                if (s != null && s.length() != 0) {
                    try {
                        JSONObject mainJson = new JSONObject(s);
                        // Expects a top-level object with a "MaterialWallpaper" array. An entry
                        // missing "category_name" or "image" throws, which ends the loop but keeps
                        // the entries parsed before it.
                        JSONArray jsonArray = mainJson.getJSONArray("MaterialWallpaper");
                        JSONObject objJson;
                        for (int i = 0; i < jsonArray.length(); i++) {

                            objJson = jsonArray.getJSONObject(i);
                            ItemRecent item = new ItemRecent();

                            item.setCategoryName(objJson.getString("category_name"));

                            item.setImageurl(objJson.getString("image"));

                            // optString gives "" when the key is absent, so such an item counts as
                            // not premium.
                            item.setIsads(objJson.optString("is_premium").equals("1"));

                            item.setPosition(itemPosition);

                            lstWallpaperAlbum.add(item);

                            // Each item is written to the local database so that a later offline
                            // start can show it.
                            new AddTORecentLocalAsync(item).execute();
                            itemPosition += 1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Appends each parsed wallpaper to the parallel lists in parse order and
                    // refreshes the array copies.
                    for (int i = 0; i < lstWallpaperAlbum.size(); i++) {
                        if (lstWallpaperAlbum.get(i) instanceof ItemRecent) {
                            setItemRecent((ItemRecent) lstWallpaperAlbum.get(i));

                            imageUrls.add(getItemRecent().getImageurl());
                            imageUrlArray = imageUrls.toArray(imageUrlArray);

                            categoryNames.add(getItemRecent().getCategoryName());
                            categoryNameArray = categoryNames.toArray(categoryNameArray);

                            if (getItemRecent().isIsads()) {
                                adFlags.add("1");
                            } else {
                                adFlags.add("0");
                            }

                            adFlagArray = adFlags.toArray(adFlagArray);
                        }
                    }

                    try {
                        nativeAds = Analytics.mNativeAds;


                        // Adds at most one ad per page, picked at random from the shared list,
                        // only when the page had 10 or more wallpapers and the
                        // is_advance_native_show resource is "true". Any exception here is
                        // swallowed, so the page still displays.
                        if (nativeAds.size() > 0) {
                            Random random = new Random();
                            if (lstWallpaperAlbum.size() >= 10) {
                                if (getString(R.string.is_advance_native_show).equals("true")) {
                                    lstWallpaperAlbum.add(nativeAds.get(random.nextInt(nativeAds.size())));
                                }

                            }
                        }

                    } catch (Exception e) {
                    }


                    // The ad is only added to a list already holding 10 entries, so adding it
                    // never changes this result.
                    hasMorePages = lstWallpaperAlbum.size() >= 10;
                    if (lstWallpaperAlbum.size() > 0) {
                        items.addAll(lstWallpaperAlbum);
                        setAdapterToListView();
                    }

                    adPlaceholder.setVisibility(View.GONE);
                    loaderLayout.setVisibility(View.GONE);

                } else {
                    // The next scroll asks for the same page again.
                    page = page - 1;
                    hasMorePages = true;
                    loaderLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loaderLayout.setVisibility(View.VISIBLE);

            try {
                Analytics app = (Analytics) getActivity().getApplicationContext();
                if (Analytics.mNativeAds.size() < 1) {
                    app.loadNativeAds();
                }
            } catch (Exception e) {

            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    public class AddTORecentLocalAsync extends AsyncTask<Void, Void, Void> {

        ItemRecent item;

        public AddTORecentLocalAsync(ItemRecent item) {
            this.item = item;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            databaseHandlerLatest.AddtoFavoriteLatest(item);
            return null;
        }

    }

    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position, final Drawable drawable) {
            // The tapped drawable is handed over through the static Utils.drawable. The tap
            // position indexes the arrays, and page and "latest" are passed along. An interstitial
            // is shown when the item is not premium or when its URL is in the session's premium
            // list.
            Utils.drawable = drawable;
            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray, categoryNameArray, null, page, "latest", adFlagArray);
            if (adFlagArray[position].equals("0") || appSession.getPremium().list.contains(imageUrlArray[position])) {
                ((MainActivity) getActivity()).showInterstitialAds();
            }

        }
    };

    /**
     * itemRecent is scratch storage shared by the offline loop and onPostExecute, and it holds the
     * item handled most recently.
     */
    private ItemRecent getItemRecent() {
        return itemRecent;
    }

    private void setItemRecent(ItemRecent itemRecent) {
        this.itemRecent = itemRecent;
    }
}
