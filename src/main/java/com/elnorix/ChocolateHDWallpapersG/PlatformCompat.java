/*
 * Static platform checks, plus the fallback launch used when setting a wallpaper. Nothing is
 * cached, so each call rereads the build or the configuration.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/** Differences between platforms in how a wallpaper can be set. */
public final class PlatformCompat {

	/** WallpaperManager came with API 5: older platforms cannot set a wallpaper directly. */
	public static boolean blocksDirectWallpaper() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Whether the platform has its own wallpaper picker (ACTION_SET_WALLPAPER): handhelds do;
	 * televisions, watches, cars and appliances do not.
	 */
	public static boolean hasWallpaperFallback() {
		// The mask keeps only the device type, so night mode does not change the answer. A watch
		// configuration gives false, which WallpaperTest relies on.
		return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_NORMAL;
	}

	/** Opens the platform's wallpaper picker. */
	public static void openWallpaperFallback(Activity activity) {
		// startActivity throws ActivityNotFoundException when no activity handles
		// ACTION_SET_WALLPAPER.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
