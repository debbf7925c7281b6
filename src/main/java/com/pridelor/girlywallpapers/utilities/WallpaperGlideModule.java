package com.pridelor.girlywallpapers.utilities;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * From this module Glide's annotation processor generates GlideApp in this package.
 */
@GlideModule
public final class WallpaperGlideModule extends AppGlideModule {
}
