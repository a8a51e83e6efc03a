/*
 * Maps asset paths to decoded drawables in an LruCache whose limit is counted in bytes.
 * BitmapWorkerTask fills it through keepImage; loadImage reads it and starts the task only on a
 * miss. The single instance is created on the first getInstance call and reused afterwards.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Keeps the decoded photos, one loader per process, up to an eighth of the app's memory. */
public final class ImageLoader {
	private static ImageLoader instance;
	private final LruCache<String, BitmapDrawable> cache;

	private ImageLoader(int maxBytes) {
		cache = new LruCache<String, BitmapDrawable>(maxBytes) {
			@Override
			protected int sizeOf(String imageFile, BitmapDrawable drawable) {
				// Counting bitmap bytes makes the limit a byte budget: a put that passes it evicts
				// the least recently used photos.
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Example: a memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8388608 bytes. The int
			// product overflows only from a memory class of 2048.
			instance = new ImageLoader(memoryClass * 1024 * 1024 / 8);
		}
		return instance;
	}

	/** Returns the kept drawable of the asset at once, or starts the task and returns null. */
	public BitmapDrawable loadImage(String imageFile, BitmapWorkerTask task) {
		BitmapDrawable drawable = cache.get(imageFile);
		if (drawable == null)
			task.execute();
		return drawable;
	}

	void keepImage(String imageFile, BitmapDrawable drawable) {
		cache.put(imageFile, drawable);
	}
}
