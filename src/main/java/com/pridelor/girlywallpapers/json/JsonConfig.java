package com.pridelor.girlywallpapers.json;

/**
 * The category (or colour) that ActivityWallpaperByCategory shows; the caller sets both before it
 * starts that screen.
 */
public class JsonConfig {
    public static String CATEGORY_ID;
    public static String CATEGORY_TITLE;
}
