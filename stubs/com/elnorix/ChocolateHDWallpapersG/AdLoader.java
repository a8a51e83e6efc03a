// Stand-in for the ad service: it lets the screens run and shows no ad.
package com.elnorix.ChocolateHDWallpapersG;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
	public static void loadAds(Activity activity, LinearLayout adLayout) {
	}
}
