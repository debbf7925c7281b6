/*
 * Lists saved favorite wallpapers from a local database in a three-column grid and opens the slide
 * viewer when one is tapped. Each onResume reloads all rows, rebuilds the adapter and toggles the
 * empty-state text. It also rebuilds three parallel arrays of image URLs, category names and ad
 * flags, which the click callback hands to the viewer by position. A shared database manager is
 * initialised in onCreateView, closed in onPause and onDestroyView, and reopened at the end of
 * onResume if it was closed.
 */
package com.pridelor.girlywallpapers.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.activities.ActivitySlideImage;
import com.pridelor.girlywallpapers.activities.MainActivity;
import com.pridelor.girlywallpapers.adapters.AdapterFavorite;
import com.pridelor.girlywallpapers.json.JsonUtils;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.DatabaseHandler;
import com.pridelor.girlywallpapers.utilities.OnItemImageClickListener;
import com.pridelor.girlywallpapers.utilities.Pojo;
import com.pridelor.girlywallpapers.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {

    DatabaseHandler databaseHandler;

    RecyclerView gridView;
    TextView emptyView;
    List<Pojo> items = null;
    AdapterFavorite adapter;
    ArrayList<String> imageUrls;
    ArrayList<String> categoryNames;
    String[] imageUrlArray;
    String[] categoryNameArray;
    String[] adFlagArray;
    JsonUtils jsonUtils;
    private int columnWidth;
    private DatabaseHandler.DatabaseManager databaseManager;
    Utils utils;
    /**
     * One index, position, is used for all three arrays. They line up with the adapter's list
     * because onResume builds both from the same items in the same order.
     */
    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, int position, Drawable drawableImage) {
            Utils.drawable = drawableImage;

            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray, categoryNameArray, null, 0, null, adFlagArray);

            AppSession mAppSession = new AppSession(getActivity());

            // An interstitial is shown when the item's flag is "0" or its URL is already in the
            // session's premium list. A flagged item that is not in that list opens without one.
            if (adFlagArray[position].equals("0") || (mAppSession.getPremium().list.contains(imageUrlArray[position])))
                ((MainActivity) getActivity()).showInterstitialAds();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        utils = new Utils();

        gridView = rootView.findViewById(R.id.favorite_grid);
        emptyView = rootView.findViewById(R.id.textView1);

        databaseHandler = new DatabaseHandler(getActivity());

        // The manager is a single shared instance, so whether the database is open or closed is
        // tracked there rather than in this fragment.
        databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
        databaseManager.init(getActivity());

        jsonUtils = new JsonUtils(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        gridView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The check stops a second close, since onPause always runs before onDestroyView and has
        // normally closed it already.
        if (!databaseManager.isDatabaseClosed()) {
            databaseManager.closeDatabase();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!databaseManager.isDatabaseClosed()) {
            databaseManager.closeDatabase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up any change made to the stored favorites while this
        // fragment was paused.
        items = databaseHandler.getAllData();
        adapter = new AdapterFavorite(getActivity(), items, onItemClick);
        gridView.setAdapter(adapter);
        // An empty table shows the message. INVISIBLE hides it but keeps its layout space.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        ArrayList<String> adFlags = new ArrayList<>();
        // These start as zero-length arrays. Each toArray call below returns a new array sized to
        // its list, so 4 favorites end up as three arrays of length 4.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];

        adFlagArray = new String[imageUrls.size()];

        for (int i = 0; i < items.size(); i++) {
            Pojo mPojo;
            mPojo = items.get(i);

            imageUrls.add(mPojo.getImageurl());
            imageUrlArray = imageUrls.toArray(imageUrlArray);

            // The flag is "1" when the row is marked isIsads and "0" otherwise, which matches the
            // string test in the click callback.
            adFlags.add(mPojo.isIsads() ? "1" : "0");
            adFlagArray = adFlags.toArray(adFlagArray);

            categoryNames.add(mPojo.getCategoryName());
            categoryNameArray = categoryNames.toArray(categoryNameArray);
        }

        // Reopens the shared database if onPause closed it, so it is open again while the fragment
        // is resumed.
        databaseManager = databaseManager == null ? DatabaseHandler.DatabaseManager.INSTANCE : databaseManager;
        if (databaseManager.isDatabaseClosed()) {
            databaseManager.init(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Load the favorites the first time the page becomes visible with its view made
        if (visible && items == null && gridView != null) {

            // Once onResume has run, items is non-null, so this branch only fills the grid when
            // visibility is reported before the first resume.
            items = databaseHandler.getAllData();
            adapter = new AdapterFavorite(getActivity(), items, onItemClick);
            gridView.setAdapter(adapter);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
