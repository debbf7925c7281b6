package com.pridelor.girlywallpapers.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.activities.ActivityWallpaperByCategory;
import com.pridelor.girlywallpapers.adapters.AdapterCategory;
import com.pridelor.girlywallpapers.json.JsonConfig;
import com.pridelor.girlywallpapers.json.JsonUtils;
import com.pridelor.girlywallpapers.models.ItemCategory;
import com.pridelor.girlywallpapers.utilities.OnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list, or in colour mode the colour list. A tap opens that category's or colour's
 * wallpapers.
 */
public class FragmentCategory extends Fragment {
    private static final String ARG_COLOR_MODE = "color_mode";

    private final List<Object> items = new ArrayList<>();
    private boolean colorMode;
    private AdapterCategory adapter;

    public static FragmentCategory newInstance(boolean colorMode) {
        FragmentCategory fragment = new FragmentCategory();
        Bundle args = new Bundle();
        args.putBoolean(ARG_COLOR_MODE, colorMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        colorMode = requireArguments().getBoolean(ARG_COLOR_MODE);
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_category, container, false);
        // Categories one to a row, colours two.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), colorMode ? 2 : 1));
        adapter = new AdapterCategory(getActivity(), items, onItemClick, colorMode);
        recyclerView.setAdapter(adapter);
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new MyTask().execute("http://images-api.example/feed/api.php?" + (colorMode ? "color_list" : "cat_list"));
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
        }
        return recyclerView;
    }

    private final OnItemClickListener.OnItemClickCallback onItemClick = (view, position) -> {
        ItemCategory category = (ItemCategory) items.get(position);
        JsonConfig.CATEGORY_ID = category.getCategoryId();
        JsonConfig.CATEGORY_TITLE = category.getCategoryName();
        Intent intent = new Intent(getActivity(), ActivityWallpaperByCategory.class);
        if (colorMode) {
            intent.putExtra("color", true);
        }
        startActivity(intent);
    };

    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) {
                return;
            }
            if (result == null || result.length() == 0) {
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray rows = new JSONObject(result).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    items.add(new ItemCategory(row.getString("cid"), row.getString("category_name"), row.getString("category_image")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
