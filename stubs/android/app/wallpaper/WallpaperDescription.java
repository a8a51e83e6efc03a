// Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
// which android-all 15 lacks; the platform itself supplies it on a device.
package android.app.wallpaper;

/**
 * Has no members, unlike Android's WallpaperDescription, which describes a wallpaper through
 * getters and a Builder.
 */
public final class WallpaperDescription {
}
