/*
 * Click listener that captures a SetWallpaperLocal instance, a progress bar, the WallpaperManager,
 * an image view and three layout groups, then on each click passes them all, plus the clicked
 * view, to the static SetWallpaperLocal.applyHomeWallpaper.
 */
package com.pridelor.girlywallpapers.activities;

import android.app.WallpaperManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.imageview.ShapeableImageView;

public final class WallpaperClickListener implements View.OnClickListener {

    public final ActivitySlideImage.SetWallpaperLocal setWallpaperLocal;

    public final ProgressBar progressBar;

    public final WallpaperManager wallpaperManager;

    public final ShapeableImageView imageView;

    /**
     * The three groups are passed on in the order complete, center button, start button.
     */
    public final Group groupComplete;
    public final Group groupCenterButton;
    public final Group groupStartButton;

    /**
     * Stores each argument in a final field unchanged, so every click reuses the objects captured
     * here.
     */
    public WallpaperClickListener(
            ActivitySlideImage.SetWallpaperLocal setWallpaperLocal,
            ProgressBar progressBar,
            WallpaperManager wallpaperManager,
            ShapeableImageView imageView,
            Group groupComplete,
            Group groupCenterButton,
            Group groupStartButton) {
        this.setWallpaperLocal = setWallpaperLocal;
        this.progressBar = progressBar;
        this.wallpaperManager = wallpaperManager;
        this.imageView = imageView;
        this.groupComplete = groupComplete;
        this.groupCenterButton = groupCenterButton;
        this.groupStartButton = groupStartButton;
    }

    @Override
    public final void onClick(View view) {
        // Delegates wholly to the static helper, adding the clicked view as the last argument; the
        // listener keeps no state between clicks.
        ActivitySlideImage.SetWallpaperLocal.applyHomeWallpaper(
                setWallpaperLocal,
                progressBar,
                wallpaperManager,
                imageView,
                groupComplete,
                groupCenterButton,
                groupStartButton,
                view);
    }
}
