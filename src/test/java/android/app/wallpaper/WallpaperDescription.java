/*
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its fields and methods, and
 * android-all 35 (the tests' SDK) lacks it, so WallpaperManager can't load under Robolectric without it.
 */
package android.app.wallpaper;

/**
 * Empty on purpose: only the class name has to resolve when classes load.
 */
public final class WallpaperDescription {
}
