package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods; SDK 35, which
 * the tests run on, lacks it, and WallpaperManager could not load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
