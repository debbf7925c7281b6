/*
 * Shows a list of wallpaper items as a grid of images in a RecyclerView. Each bind loads the
 * item's image with Glide from a remote path built from its image URL field. It also attaches a
 * click listener carrying the position, so the supplied callback learns which entry was tapped.
 */
package com.pridelor.girlywallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.models.ItemWallpaperByCategory;
import com.pridelor.girlywallpapers.utilities.OnItemClickListener;

import java.util.List;

public class AdapterRecentRecycler extends RecyclerView.Adapter<AdapterRecentRecycler.ViewHolder>  {

    private Context context;
    private int row;
    private List<ItemWallpaperByCategory> itemsCategory;
    private OnItemClickListener.OnItemClickCallback onItemClickCallback;
    ItemWallpaperByCategory item;
    private int imageWidth;

    /**
     * The activity is kept as the context Glide loads images with.
     */
    public AdapterRecentRecycler(Activity activity, List<ItemWallpaperByCategory> itemsCategory, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = activity;
        this.itemsCategory = itemsCategory;
        this.onItemClickCallback = onItemClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        v = mInflater.inflate(R.layout.lsv_item_grid_wallpaper, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Position i indexes the list directly, so the list must not change without notifying the
        // adapter.
        item = itemsCategory.get(i);
        Glide.with(context).load("http://media.example/hdgirly//upload/custom/"+item.getItemImageurl())
                .into(viewHolder.img_fav);
        // Holders are recycled, so every bind replaces the listener with one holding this
        // position.
        viewHolder.itemView.setOnClickListener(new OnItemClickListener(i, onItemClickCallback));
    }

    @Override
    public int getItemCount() {
        return itemsCategory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_fav;

        public ViewHolder(View itemView) {
            super(itemView);
            img_fav = itemView.findViewById(R.id.item);
        }
    }
}
