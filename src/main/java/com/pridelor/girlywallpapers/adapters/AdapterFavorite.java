/*
 * Shows a grid of saved wallpapers from a list of Pojo items. Each bind loads the image through
 * Glide from the custom upload folder. A click listener is attached only once the drawable is
 * ready. The premium overlay is set from the item's ad flag and the AppSession premium list. The
 * click callback receives the row position and the loaded drawable.
 */
package com.pridelor.girlywallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.GlideApp;
import com.pridelor.girlywallpapers.utilities.OnItemImageClickListener;
import com.pridelor.girlywallpapers.utilities.Pojo;

import java.util.List;

public class AdapterFavorite extends RecyclerView.Adapter<AdapterFavorite.ViewHolder> {

    private final Context context;
    private final OnItemImageClickListener.OnItemClickCallback onItemClickCallback;
    private final List<Pojo> listItem;

    /**
     * Read on every bind, so a change to the premium list shows on rows as they are rebound.
     */
    private final AppSession appSession;


    public AdapterFavorite(Activity context, List<Pojo> listItem, OnItemImageClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.listItem = listItem;
        this.onItemClickCallback = onItemClickCallback;
        appSession = new AppSession(context);


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Pojo itemDemo=listItem.get(position);
        // Disk cache strategy ALL keeps both the downloaded source and the decoded result, so a
        // row scrolled back into view does not fetch the image again.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // A recycled row drops the listener of the item it showed before.
        holder.itemView.setOnClickListener(null);
        GlideApp.with(context).load("http://images.example/wallpapers/upload/custom/"+itemDemo.getImageurl()).apply(RequestOptions.placeholderOf(R.drawable.placeholder_new)).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide. The row then keeps no
                        // click listener, because it was cleared before the load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // clicks are enabled only once the image has loaded
                        holder.itemView.setOnClickListener(new OnItemImageClickListener(position, onItemClickCallback,resource));
                        // Returning false lets Glide still place the drawable into img_fav.
                        return false;
                    }
                }).
                apply(requestOptions).
                into(holder.img_fav);
        // Ad-flagged items show the img_premium/fl_pre overlay unless their image URL is in the
        // premium list. Items without the flag never show it.
        if (itemDemo.isIsads()) {
            // The premium list is matched against the raw image name from getImageurl, not against
            // the full URL built above.
            if (appSession.getPremium().list.contains(itemDemo.getImageurl())) {
                holder.img_premium.setVisibility(View.GONE);
                holder.img_fav.setAlpha(1f);
                holder.fl_pre.setVisibility(View.GONE);
            } else {
                holder.img_premium.setVisibility(View.VISIBLE);
                holder.img_fav.setAlpha(1f);
                holder.fl_pre.setVisibility(View.VISIBLE);
            }
        } else {
            // Every branch resets both overlay views and the alpha, since a recycled holder may
            // still carry the overlay of a previous premium item.
            holder.fl_pre.setVisibility(View.GONE);
            holder.img_premium.setVisibility(View.GONE);
            holder.img_fav.setAlpha(1f);
        }



    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lsv_item_grid_wallpaper, parent, false);
        return new ViewHolder(v);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_fav, img_premium;
private final FrameLayout fl_pre;
        public ViewHolder(View itemView) {
            super(itemView);

            img_fav = itemView.findViewById(R.id.item);
            img_premium = itemView.findViewById(R.id.item3);
            fl_pre=itemView.findViewById(R.id.fl_pre);
        }
    }






}
