/*
 * Looks up a platform bool resource by name at runtime.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.content.res.Resources;

/** Whether this device can have its wallpaper set. */
public final class WallpaperSupport {

	/** True where the platform runs no wallpaper service (config_enableWallpaperService off). */
	public static boolean isDisabled() {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
		// An id of 0 means the platform lacks the resource, and the answer is then false.
		return id != 0 && !system.getBoolean(id);
	}
}
