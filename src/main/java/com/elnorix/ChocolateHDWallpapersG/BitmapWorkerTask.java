/*
 * Each task decodes one asset. The constructor captures what it needs from the view on the calling
 * thread, doInBackground opens, decodes and caches the image, and onPostExecute hands the result
 * back on the main thread. The view's tag is the only link between a view and the file it wants,
 * so callers set the tag before running the task.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo from the assets off the main thread, has ImageLoader keep it, and shows it in
 * the ImageView if the view's tag still names that file.
 */
public final class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
	/**
	 * Weak, so a pending task does not keep a discarded view in memory; once the view is
	 * collected, the result is only cached.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private final String imageFile;
	private final Resources resources;
	private final ImageLoader imageLoader;

	public BitmapWorkerTask(ImageView imageView, String imageFile) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.imageFile = imageFile;
		resources = imageView.getResources();
		imageLoader = ImageLoader.getInstance(imageView.getContext());
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream input = resources.getAssets().open(imageFile)) {
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			// Undecodable data gives null: nothing is cached and the view keeps its current image.
			if (bitmap == null)
				return null;
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			// Cached before returning, so a later loadImage for this file is answered at once,
			// even when this view no longer wants it.
			imageLoader.keepImage(imageFile, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		ImageView imageView = imageViewReference.get();
		// Example: a task for photo_01.jpg whose view was retagged to photo_02.jpg drops its
		// result here, as GalleryTest checks. Using equals on the file name also rejects a null
		// tag.
		if (drawable != null && imageView != null && imageFile.equals(imageView.getTag()))
			imageView.setImageDrawable(drawable);
	}
}
