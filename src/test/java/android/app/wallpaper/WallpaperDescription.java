package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in
 * its fields and methods, so on the sdk 35 android-all WallpaperManager cannot even be loaded
 * (NoClassDefFoundError) without it. Nothing creates or uses it.
 */
public final class WallpaperDescription {
}
