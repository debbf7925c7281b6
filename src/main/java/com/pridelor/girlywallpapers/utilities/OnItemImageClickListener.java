package com.pridelor.girlywallpapers.utilities;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Reports a click on a wallpaper row with its position and its loaded thumbnail.
 */
public class OnItemImageClickListener implements View.OnClickListener {
    private final int position;
    private final OnItemClickCallback onItemClickCallback;
    private final Drawable drawable;

    public OnItemImageClickListener(int position, OnItemClickCallback onItemClickCallback, Drawable drawable) {
        this.position = position;
        this.onItemClickCallback = onItemClickCallback;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View view) {
        onItemClickCallback.onItemClicked(view, position, drawable);
    }

    public interface OnItemClickCallback {
        void onItemClicked(View view, int position, Drawable drawable);
    }
}
