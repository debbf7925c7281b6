/*
 * Shows a category's wallpapers in a RecyclerView, with native ads mixed into the same list.
 * getItemViewType tags NativeAd elements as 1 and everything else as 0, and onCreateViewHolder
 * inflates the caller-supplied row layout or the ad layout to match. onBindViewHolder fills ads
 * through Utils and wallpapers through Glide. Each wallpaper row gets a click listener once its
 * image loads and a premium overlay decided by the item's ad flag and the AppSession premium list.
 * The click callback gets the item's getReal_position value and the loaded drawable.
 */
package com.pridelor.girlywallpapers.adapters;

import android.annotation.SuppressLint;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.models.ItemWallpaperByCategory;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.GlideApp;
import com.pridelor.girlywallpapers.utilities.OnItemImageClickListener;
import com.pridelor.girlywallpapers.utilities.Utils;

import java.util.List;

public class AdapterItemByCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
  /**
   * Layout resource inflated for wallpaper rows, so one adapter can serve different grid layouts.
   * Its view must contain the item, item3 and fl_pre ids that ViewHolder looks up.
   */
  private final int row;
    private final List<Object> itemsCategory;
    private final OnItemImageClickListener.OnItemClickCallback onItemClickCallback;
    Utils utils;
    /**
     * Overwritten on each bind with the element at that position. Only the ad branch reads it,
     * right after it is set.
     */
    Object currentItem;
    AppSession appSession;


    public AdapterItemByCategory(Activity context,int row, List<Object> itemsCategory, OnItemImageClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.itemsCategory = itemsCategory;
        this.onItemClickCallback = onItemClickCallback;
        utils=new Utils();
        this.row=row;
        appSession=new AppSession(context);
    }

    // 1 = native ad row, 0 = wallpaper row
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = itemsCategory.get(position);
        if (recyclerViewItem instanceof NativeAd) {
            return 1;
        }
        return 0;
    }
    /**
     * The position parameter is captured by the Glide listener below, which lint warns about; this
     * annotation silences that warning.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        currentItem = itemsCategory.get(position);

        // Elements that are neither NativeAd nor ItemWallpaperByCategory get a type 0 holder but
        // are not bound, so they keep whatever the recycled view last showed.
        if (itemsCategory.get(position) instanceof NativeAd) {

            final UnifiedNativeAdViewHolder myholder = (UnifiedNativeAdViewHolder) holder;
            myholder.getAdView().setVisibility(View.VISIBLE);
            final NativeAd nativeAd = (NativeAd) currentItem;
            utils.populateUnifiedNativeAdView(context, nativeAd, myholder.getAdView());

        } else if (itemsCategory.get(position) instanceof ItemWallpaperByCategory) {

            final ViewHolder viewHolder = (ViewHolder) holder;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            // A recycled row drops the listener of the item it showed before.
            viewHolder.itemView.setOnClickListener(null);

            // The folder base has getItemImageurl() appended as-is. The placeholder shows until
            // the load completes.
            GlideApp.with(context).load("http://images.example/wallpapers/upload/custom/" + ((ItemWallpaperByCategory) itemsCategory.get(position)).getItemImageurl()).apply(RequestOptions.placeholderOf(R.drawable.placeholder_new))
                    .
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide. The row
                                    // then has no click listener, because it was cleared before
                                    // the load.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // clicks are enabled only once the image has loaded
                                    viewHolder.itemView.setOnClickListener(new OnItemImageClickListener(                                            ((ItemWallpaperByCategory)itemsCategory.get(position)).getReal_position(),onItemClickCallback,resource));
                                    // Returning false lets Glide still set the drawable into
                                    // img_fav.
                                    return false;
                                }
                            })
                    .
                            apply(requestOptions).
                            into(viewHolder.img_fav);
            // Ad-flagged wallpapers show the img_premium/fl_pre overlay unless their image URL is in
            // the premium list. Unflagged wallpapers never show it.
            if (((ItemWallpaperByCategory)itemsCategory.get(position)).isAds()) {

                // The lookup uses the raw image name from getItemImageurl, the same string
                // appended to the URL above, not the full URL.
                if (appSession.getPremium().list.contains(((ItemWallpaperByCategory)itemsCategory.get(position)).getItemImageurl())) {
                    viewHolder.img_premium.setVisibility(View.GONE);
                    viewHolder.img_fav.setAlpha(1f);
                    viewHolder.fl_pre.setVisibility(View.GONE);

                } else {
                    viewHolder.img_premium.setVisibility(View.VISIBLE);
                    viewHolder.img_fav.setAlpha(1f);
                    viewHolder.fl_pre.setVisibility(View.VISIBLE);
                }

            } else {
                // Every branch resets both overlay views and the alpha, since a recycled holder
                // may still carry the overlay from a premium item.
                viewHolder.fl_pre.setVisibility(View.GONE);
                viewHolder.img_premium.setVisibility(View.GONE);
                viewHolder.img_fav.setAlpha(1f);
            }

        }


    }


    @Override
    public int getItemCount() {
        return itemsCategory.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;

        // Type 0 uses the row layout given to the constructor; any other type gets the ad layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(row, parent, false);
            holder=new ViewHolder(v);

        }
        else {
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.ad_unified,
                    parent, false);
            holder=new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        }
        return holder;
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

    public static class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        private final NativeAdView adView;

        /**
         * Ties each asset view of the ad layout to the NativeAdView, so it knows which child shows
         * the headline, body, media, price, stars, store and advertiser.
         */
        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            adView.setMediaView(adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public NativeAdView getAdView() {
            return adView;
        }
    }
}
