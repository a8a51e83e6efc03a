/*
 * Shows the photo assets listed in string-array resources as a grid of square thumbnails. A tap
 * opens the detail activity at that index, and a long press offers a context menu to set the photo
 * as wallpaper or to share it. Setting a wallpaper first checks the storage-write permission, and
 * `selectedPosition` carries the chosen index across the asynchronous permission request. It then
 * copies the asset into a public Pictures folder, registers it with MediaStore and offers an
 * "attach data" chooser, falling back to `WallpaperManager.setStream`. `wallpaperPending` is
 * shared with a broadcast receiver that lives from `onCreate` to `onDestroy` and shows a success
 * toast on the next wallpaper change.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a grid of photos.
 */
public class Gallery58724 extends AndromoActivity implements ItemClickListener {
	/**
	 * Static so that the static nested view holder can read it; within this class it is only ever
	 * assigned here, so sharing stays on.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, so a later change in `WallpaperSupport` is not seen by
	 * this activity or its view holders.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;

	/**
	 * -1 marks "not read yet"; `onCreate` loads it from `AppConfig` only while it still holds -1.
	 */
	int configValue = -1;
	/**
	 * Set to 2 before each request so that `onRequestPermissionsResult` can route the answer to
	 * its `case 2`.
	 */
	int permissionRequestCode;
	private int savedIndex = -1;
	/**
	 * Raised just before a direct `setStream` call and lowered by the receiver or on failure, so
	 * the success toast only follows a wallpaper change this activity started.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int itemSize = 0;
	/**
	 * Remembers the long-pressed index while the permission dialog is open, because the answer
	 * arrives later in `onRequestPermissionsResult`.
	 */
	private int selectedPosition;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing, 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;

	/** Copies an asset file to gallery. Returns the output URI, or null if there is no asset or the copy fails. */
	private Uri copyAssetToGallery(int index, boolean forWallpaper) {
		String assetPath = getPhotoPath(index);
		String fileName = "image";
		String extension = ".jpg";

		if (assetPath == "")
			return null;

		Uri assetUri = Uri.parse(assetPath);
		if (assetUri == null)
			return null;

		String lastPathSegment = assetUri.getLastPathSegment();

		// Takes everything from the last dot, so "photo.jpg" gives ".jpg".
		extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

		// wallpapers are saved under the name "wallpaper"
		if (forWallpaper) {
			if (lastPathSegment != null && !"".equals(lastPathSegment)) {
				fileName = "wallpaper";
				extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
			} else {
				fileName = "wallpaper";
				extension = ".jpg";
			}
		} else {
			if (lastPathSegment != null && !"".equals(lastPathSegment)) {
				fileName = lastPathSegment;
			} else {
				fileName = "image";
				extension = ".jpg";
			}
		}

		// create the folder if needed
		File parentDir;
		// `getExternalStoragePublicDirectory` exists from API 8; older builds assemble the same
		// Pictures path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Chocolate HD Wallpapers G");
		} else {
			parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Chocolate HD Wallpapers G");
		}
		// The result of `mkdirs` is not checked; if the folder cannot be made, opening the output
		// file throws an `IOException`, which ends up returning null below.
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}

		// get path
		String outputPath = parentDir.getAbsolutePath();
		if (outputPath != null)
			outputPath = uniqueFilePath(outputPath, fileName, extension);

		// if not available, don't copy
		Uri outputUri = null;
		File outputFile = null;
		if (outputPath == null) {
			return null;
		} else {
			outputUri = Uri.parse(outputPath);
			if (outputUri != null)
				outputFile = new File(outputUri.getPath());
		}

		if (outputFile != null) {
			try {
				// `openFd` throws for an asset stored compressed in the package; that
				// `IOException` lands in the catch and the method returns null.
				copyStream(getResources().getAssets().openFd(assetPath), outputFile);
				// Without the scan broadcast the new file would not appear in gallery apps or in
				// the MediaStore query done by `setWallpaper`.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
				sendBroadcast(mediaScanIntent);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		return outputUri;
	}

	/** Returns a unique file path. */
	private static String uniqueFilePath(String imagePath, String fileName, String extension) {
		int counter = 0;
		String thisFileName = fileName + extension;
		File testFile = new File(imagePath, thisFileName);

		while (testFile.exists()) {
			counter++;
			thisFileName = fileName + counter + extension;
			testFile = new File(imagePath, thisFileName);
		}

		return "file://" + imagePath + File.separator + thisFileName;
	}

	/** Copies the asset file to the output file */
	private static void copyStream(AssetFileDescriptor inputFileDescr, File outputFile) throws IOException {
		final int bufferSize = 8192;
		byte[] buffer = new byte[bufferSize];
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try {
			inputStream = new BufferedInputStream(inputFileDescr.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			int readLength;
			while ((readLength = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readLength);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/** Returns a file path from a photo file */
	private String getPhotoPath(int position) {
		// `position` must be a valid index into the `photo_files` array. The thumbnails come from
		// the separate `photo_index_files` array under the same folder prefix, so the two arrays
		// must list photos in the same order.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery58724_photo_files);
		String assetPath = "";

		if (photoFiles[position] != "")
			assetPath = "Gallery58724/gallery_465382_333925_58724/" + photoFiles[position];

		return assetPath;
	}

	/**
	 * Below Gingerbread, and unless `PlatformCompat` blocks it, this streams the asset straight
	 * into `WallpaperManager`. Otherwise it copies the asset to a file and finds or creates a
	 * MediaStore row for it. It then offers a "set as" chooser for that content URI, and if no app
	 * can handle the chooser, it uses the platform fallback or streams the asset directly.
	 */
	private void setWallpaper(int position) {
		if (!wallpaperEnabled)
			return;

		// on old platforms set the wallpaper directly
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PlatformCompat.blocksDirectWallpaper()) {
			String assetPath = getPhotoPath(position);

			if (assetPath != "") {
				try {
					// set as wallpaper asset file, will return when finished
					wallpaperPending = true;
					InputStream input = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager.getInstance(this).setStream(input);
					} finally {
						input.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

			return;
		}

		if (!wallpaperEnabled)
			return;

		String assetPath = getPhotoPath(position);

		if (assetPath != "") {
			// get uri for this file
			boolean forWallpaper = true;
			Uri wallpaperUri = copyAssetToGallery(position, forWallpaper);
			if (wallpaperUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			File wallpaperFile = new File(wallpaperUri.getPath());
			Uri imageUri = null;

			String imagePath = wallpaperFile.getAbsolutePath();
			// Matches the `DATA` column against the copied file's absolute path, so an existing
			// row is reused instead of inserting a duplicate.
			Cursor contentCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { imagePath }, null);

			// if the file exists in MediaStore
			if (contentCursor != null && contentCursor.moveToFirst()) {
				int id = contentCursor.getInt(contentCursor.getColumnIndex(MediaStore.MediaColumns._ID));
				// Gives a content URI of the form .../images/media/<id>, which receiving apps can
				// read with the granted permission.
				imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else { // if the file is not in MediaStore, add it in
				if (wallpaperFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, imagePath);
					// A row is inserted only when the copy exists on disk; if the insert returns
					// null, no chooser is shown and nothing happens.
					imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			}
			if (contentCursor != null)
				contentCursor.close();

			if (imageUri != null) {
				Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				targetIntent.setDataAndType(imageUri, "image/*");
				targetIntent.putExtra("mimeType", "image/*");
				// The read and write grants let the chosen app open the MediaStore URI without
				// holding storage permissions itself.
				targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(targetIntent, getString(R.string.set_as_chooser_title));
				// Needed when the chooser is started from a non-activity context; here it also
				// runs the chooser in its own task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();

				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException e) {
					// `PlatformCompat` decides whether a platform-specific wallpaper screen is
					// used before falling back to `setStream`.
					if (PlatformCompat.hasWallpaperFallback()) {
						PlatformCompat.openWallpaperFallback(this);
					} else {
						// intent failed for some reason, try using the legacy method
						try {
							if (assetPath != "") {
								try {
									// set as wallpaper asset file, will return when finished
									wallpaperPending = true;
									InputStream input = getResources().getAssets().open(assetPath);
									try {
										WallpaperManager.getInstance(this).setStream(input);
									} finally {
										input.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException e1) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e1) {
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public final void openDetail(int itemPosition) {
		try {
			Class<?> detailClass = Class.forName("com.elnorix.ChocolateHDWallpapersG" + ".Gallery58724_Content");
			Intent detailIntent = new Intent(this, detailClass);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", itemPosition);
			ActivityLauncher.start(this, detailIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery58724_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/** Finds the class name of the parent activity. */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Uses the shared static checker with the "material" key to decide whether up-navigation
		// has a parent to return to.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position, and the group id the action (1 = wallpaper, 3
		// = share), as added in onCreateContextMenu.
		int itemPosition = item.getItemId();
		// -1 occurs when the holder had no adapter position as the menu was built; such items are
		// left to the superclass.
		if (itemPosition == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// The request code and position are stored first because the permission request
				// completes asynchronously.
				permissionRequestCode = 2;
				selectedPosition = itemPosition;

				// make sure the user allowed us to write to external file storage
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// ask user for permission
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// The rationale dialog appears when the user has denied the permission
						// before. OK re-requests it, while Cancel leaves the wallpaper unset.
						String message = getString(R.string.file_save_permission_request);

						// application asks for permissions
						DialogInterface.OnClickListener okCancelListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// OK button
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery58724.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
									break;
								// Cancel button
								default:
									break;
								}
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, okCancelListener);
						builder.setNegativeButton(android.R.string.cancel, okCancelListener);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();

						// The wallpaper will be applied later from `onRequestPermissionsResult`
						// once the user grants the permission.
						return true;
					} else {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						return true;
					}
				}
				// Reached only when the permission is already granted.
				setWallpaper(selectedPosition);
			}
			break;
		case 2:
			break;
		case 3:
			if (shareEnabled) {
				Intent shareIntent;

				// if file was selected, try to share it
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					// The MIME type is fixed to JPEG whatever the asset's extension.
					shareIntent.setType("image/jpeg");

					String assetPath = getPhotoPath(itemPosition);
					if (assetPath != "") {
						// Shares through the app's `FileAssetProvider` content URI with the asset
						// path appended, so no copy to storage is needed.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elnorix.ChocolateHDWallpapersG" + ".provider.FileAssetProvider/" + assetPath));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				} else {
					shareIntent = null;
				}

				if (shareIntent != null) {
					startActivity(shareIntent);
					return true;
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		// Groups 1 and 2 count as handled even when nothing was done, for example when wallpaper
		// is disabled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in `onDestroy`, so success toasts only arrive while the
		// activity exists.
		registerReceiver(wallpaperReceiver, intentFilter);
		if (configValue == -1) {
			configValue = AppConfig.read(this);
		}

		setToolbarTitle(R.string.Gallery58724_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// size thumbnails so that whole columns fill the screen width
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Picks a column count that fills the width with square cells. Example: on a 1000x1800
			// display, min(333, 600) = 333 and 1000/333 = 3, but 3 < 3.003, so spanCount becomes 4
			// and itemSize = 1000/4 = 250. On 1080x1920 the count stays 3 and the size stays 360.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			if (spanCount < (double) display.getWidth() / itemSize)
				spanCount += 1;
			itemSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, itemSize, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// Load ads
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** Delayed ad load. */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Load ads
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in `onCreate`; skipping it would leak the receiver past the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// `grantResults` can be empty when the request is interrupted, which is why the length
			// is checked before indexing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(selectedPosition);
			}
			break;
		default:
			// Any request code other than 2 goes to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Fires on every wallpaper change while the activity is alive, but shows the toast only for a
	 * change this activity started.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds one thumbnail per entry of the `photo_index_files` array, using the asset folder
	 * prefix shared with `getPhotoPath`. Every view holder it creates is sized `thumbSize` square.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		String[] photoFiles;
		private int thumbSize;
		private final LayoutInflater inflater;
		Resources resources;
		private ImageLoader imageLoader = null;
		private ItemClickListener listener;
		int arrayResId = R.array.Gallery58724_photo_index_files;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if (photoHolder != null) {
				if (photoHolder.thumbnail != null) {
					String imageFile = "Gallery58724/gallery_465382_333925_58724/" + photoFiles[position];
					// Create image loading task
					BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(photoHolder.thumbnail, imageFile);
					// The tag records which file the view is waiting for; it is cleared once an
					// image is applied right away.
					photoHolder.thumbnail.setTag(imageFile);

					// use the loaded image if it is available right away
					BitmapDrawable cachedDrawable = imageLoader.loadImage(imageFile, bitmapWorkerTask);
					if (cachedDrawable != null) {
						photoHolder.thumbnail.setImageDrawable(cachedDrawable);
						photoHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates against the parent with attachToRoot false, leaving attachment to
			// RecyclerView.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, listener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View inPhotoItemView, int itemSize, ItemClickListener listener) {
				super(inPhotoItemView);
				clickListener = listener;
				inPhotoItemView.setOnClickListener(this);
				// With both actions off, no context menu listener is attached, so a long press
				// shows nothing.
				if (wallpaperEnabled || shareEnabled) {
					inPhotoItemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = inPhotoItemView.findViewById(R.id.thumbnail);
				// Forces the thumbnail to a square of the computed cell size.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// Passed through unchecked, so a tap while the adapter position is unknown
					// sends -1 to `openDetail`.
					int itemPosition = getAdapterPosition();
					clickListener.openDetail(itemPosition);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id and the action becomes the group
				// id (1 wallpaper, 3 share), which `onContextItemSelected` decodes.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
