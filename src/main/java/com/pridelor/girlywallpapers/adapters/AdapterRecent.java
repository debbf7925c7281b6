package com.pridelor.girlywallpapers.adapters;

import android.app.Activity;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.models.ItemRecent;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.GlideApp;
import com.pridelor.girlywallpapers.utilities.OnItemImageClickListener;
import com.pridelor.girlywallpapers.utilities.Utils;

import java.util.List;

/**
 * The latest, popular and featured grids: ItemRecent entries are wallpaper rows, NativeAd entries
 * ad rows. A click reports the item's own position, its index in the caller's parallel arrays.
 */
public class AdapterRecent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity context;
    private final int row;
    private final List<Object> items;
    private final OnItemImageClickListener.OnItemClickCallback onItemClickCallback;
    private final Utils utils = new Utils();
    private final AppSession appSession;

    public AdapterRecent(Activity context, int row, List<Object> items, OnItemImageClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.row = row;
        this.items = items;
        this.onItemClickCallback = onItemClickCallback;
        appSession = new AppSession(context);
    }

    // 1 = native ad row, 0 = wallpaper row
    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAd ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new ViewHolder(inflater.inflate(row, parent, false));
        }
        return new AdapterItemByCategory.UnifiedNativeAdViewHolder(inflater.inflate(R.layout.ad_unified, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        if (object instanceof NativeAd) {
            AdapterItemByCategory.UnifiedNativeAdViewHolder adHolder = (AdapterItemByCategory.UnifiedNativeAdViewHolder) holder;
            adHolder.getAdView().setVisibility(View.VISIBLE);
            utils.populateUnifiedNativeAdView(context, (NativeAd) object, adHolder.getAdView());
            return;
        }
        ItemRecent item = (ItemRecent) object;
        ViewHolder viewHolder = (ViewHolder) holder;
        // Clicks are enabled only once the thumbnail has loaded.
        viewHolder.itemView.setOnClickListener(null);
        GlideApp.with(context).load("http://images.example/wallpapers/upload/custom/" + item.getImageurl())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_new))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.itemView.setOnClickListener(new OnItemImageClickListener(item.getPosition(), onItemClickCallback, resource));
                        return false;
                    }
                })
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(viewHolder.img_fav);
        // A premium wallpaper shows the overlay until its url is in the premium list.
        int overlay = item.isIsads() && !appSession.getPremium().list.contains(item.getImageurl()) ? View.VISIBLE : View.GONE;
        viewHolder.img_fav2.setVisibility(overlay);
        viewHolder.fl_pre.setVisibility(overlay);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_fav, img_fav2;
        final FrameLayout fl_pre;

        ViewHolder(View itemView) {
            super(itemView);
            img_fav = itemView.findViewById(R.id.item);
            img_fav2 = itemView.findViewById(R.id.item3);
            fl_pre = itemView.findViewById(R.id.fl_pre);
        }
    }
}
