/*
 * Reads the position from the starting intent, builds the asset path under the gallery's folder
 * and asks the shared ImageLoader for it. A cached photo is shown at once. Otherwise the
 * BitmapWorkerTask shows it when decoding ends, provided the view's tag still names that file.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery full size: R.array.Gallery58724_photo_files at the extra
 * index_position.
 */
public class Gallery58724_Content extends AndromoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery58724_activity_title);

		// Gives 0 when the intent has no index_position extra. A position beyond the array makes
		// the next line throw ArrayIndexOutOfBoundsException.
		int position = getIntent().getIntExtra("index_position", 0);
		String imageFile = "Gallery58724/gallery_465382_333925_58724/" + getResources().getStringArray(R.array.Gallery58724_photo_files)[position];
		ImageView photo = findViewById(R.id.photo);
		// The tag is set before loading, so the task's tag check accepts this file.
		photo.setTag(imageFile);
		// A new task is made for every call because an AsyncTask can be executed only once; on a
		// hit it is not run.
		BitmapDrawable drawable = ImageLoader.getInstance(this).loadImage(imageFile, new BitmapWorkerTask(photo, imageFile));
		if (drawable != null)
			photo.setImageDrawable(drawable);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery58724_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/** The gallery is this screen's parent. */
	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { Gallery58724.class.getName() };
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_detail);
	}
}
