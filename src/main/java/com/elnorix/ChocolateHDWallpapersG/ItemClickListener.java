/*
 * One callback, which receives the tapped photo's position as an int.
 */
package com.elnorix.ChocolateHDWallpapersG;

/** Receives taps on the gallery's photos. */
public interface ItemClickListener {
	void openDetail(int itemPosition);
}
