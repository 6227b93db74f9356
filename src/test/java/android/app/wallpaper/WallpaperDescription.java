package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and the
 * SDK 35 framework lacks it; with this empty class on the test class path the shadow loads.
 */
public final class WallpaperDescription {
}
