package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class of this name: Robolectric 4.18.1's WallpaperManager shadow names
 * it, and fails to load on SDK 35 without it. It is empty.
 */
public final class WallpaperDescription
{
}
