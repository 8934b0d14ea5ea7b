/*
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
 * SDK 35 framework jar lacks, so WallpaperManager can't load without it. Nothing uses it.
 */
package android.app.wallpaper;

/**
 * Only its name on the test classpath matters, so it stays empty.
 */
public final class WallpaperDescription {
}
