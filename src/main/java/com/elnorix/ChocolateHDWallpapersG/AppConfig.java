/*
 * Reads the int stored as config_value in the app's private app_config preferences, or 0 when none
 * is stored.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.content.Context;

/** The app's stored configuration value. */
public final class AppConfig {
	public static int read(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("config_value", 0);
	}
}
