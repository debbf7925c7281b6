/*
 * Shows a mixed list of category entries and native ads in a RecyclerView. getItemViewType tags
 * each element by its runtime class, onCreateViewHolder inflates the layout for that tag, and
 * onBindViewHolder fills it. Ads are filled through Utils.populateUnifiedNativeAdView; categories
 * get their name, a Glide-loaded image and a click listener. The colorMode flag, fixed at
 * construction, picks which upload folder category images come from. The adapter reads the
 * caller's list on every call, so callers must notify the adapter after changing it.
 */
package com.pridelor.girlywallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.models.ItemCategory;
import com.pridelor.girlywallpapers.utilities.GlideApp;
import com.pridelor.girlywallpapers.utilities.OnItemClickListener;
import com.pridelor.girlywallpapers.utilities.Utils;

import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * Holds category entries and NativeAd objects side by side. Elements of any other class get
     * the category layout but are left unbound.
     */
    private final List<Object> listItem;
    private final OnItemClickListener.OnItemClickCallback onItemClickCallback;
    Utils utils;
   /**
    * When true, category images load from the color folder instead of the category folder. Only
    * the four-argument constructor sets it.
    */
   boolean colorMode=false;



    /**
     * Leaves colorMode false, so images come from the category folder.
     */
    public AdapterCategory(Activity context, List<Object> listItem, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.listItem = listItem;


        this.onItemClickCallback = onItemClickCallback;
        utils=new Utils();

    }
    public AdapterCategory(Activity context, List<Object> listItem, OnItemClickListener.OnItemClickCallback onItemClickCallback, boolean colorMode) {
        this.context = context;
        this.listItem = listItem;


        this.onItemClickCallback = onItemClickCallback;
        utils=new Utils();
        this.colorMode=colorMode;

    }

    // 1 = native ad row, 0 = category row
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = listItem.get(position);
        if (recyclerViewItem instanceof NativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Object recyclerViewItem = listItem.get(position);

        // Uses the same instanceof test as getItemViewType, so this cast matches the holder
        // created for type 1.
        if (recyclerViewItem instanceof NativeAd) {
            UnifiedNativeAdViewHolder myholder = (UnifiedNativeAdViewHolder) holder;
            myholder.getAdView().setVisibility(View.VISIBLE);
            NativeAd nativeAd = (NativeAd) recyclerViewItem;
            utils.populateUnifiedNativeAdView(context, nativeAd, myholder.getAdView());
        }
        else if (recyclerViewItem instanceof ItemCategory)
        {
            final ViewHolder myholder = (ViewHolder) holder;
            myholder.txt.setText(((ItemCategory)recyclerViewItem).getCategoryName());
            // The image name from getCategoryImage() is appended as-is to the folder base. The
            // placeholder shows while the load runs.
            if(colorMode)GlideApp.with(context).load("http://images.example/wallpapers/upload/color/" + ((ItemCategory)recyclerViewItem).getCategoryImage()).apply(RequestOptions.placeholderOf(R.drawable.cat_placeholder)).into(myholder.img_cat);
            else GlideApp.with(context).load("http://images.example/wallpapers/upload/category/" + ((ItemCategory)recyclerViewItem).getCategoryImage()).apply(RequestOptions.placeholderOf(R.drawable.cat_placeholder)).into(myholder.img_cat);


            // The listener captures the position at bind time. After items are inserted or removed
            // ahead of this row, the row must be rebound through the notify calls, or clicks
            // report a stale index.
            holder.itemView.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));

        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;

        // Type 0 gets the category layout; every other type, which in practice means 1, gets the
        // ad layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_item_category, parent, false);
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

        public TextView txt;
        public ImageView img_cat;


        public ViewHolder(View itemView) {
            super(itemView);

            txt=itemView.findViewById(R.id.txt_allphotos_categty);
            img_cat=itemView.findViewById(R.id.image_category);
        }
    }

    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        private final NativeAdView adView;

        /**
         * Ties each asset view of the ad layout to the NativeAdView, so it knows which child shows
         * the headline, body, media and the other assets.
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
