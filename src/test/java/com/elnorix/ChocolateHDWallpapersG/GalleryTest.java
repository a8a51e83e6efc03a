/*
 * Drives the gallery and detail screens under Robolectric with native graphics, so assets decode
 * to real pixels that can be compared. Shared helpers launch a fully set-up gallery, pump the main
 * looper until a condition holds, reach a cell's views by adapter position and build a cell's
 * long-press menu. WallpaperTest and RunApp reuse these helpers. The tests cover the layout, the
 * context menu, decoding into the right cells, the tag check in BitmapWorkerTask, opening a photo
 * full size and sharing through FileAssetProvider.
 */
package com.elnorix.ChocolateHDWallpapersG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	static final String FOLDER = "Gallery58724/gallery_465382_333925_58724/";

	/**
	 * setup() takes the activity through create, start, resume and visible, so the grid is laid
	 * out when this returns.
	 */
	static Gallery58724 launch() {
		return Robolectric.buildActivity(Gallery58724.class).setup().get();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Idling runs results posted back to the main thread, such as onPostExecute, and the sleep
		// lets background decodes progress. 500 rounds of 10 ms give about 5 seconds before the
		// test fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!done.getAsBoolean())
			fail("timed out");
	}

	static ImageView thumbnail(Gallery58724 gallery, int position) {
		// Throws NullPointerException when the position has no laid-out holder, so only on-screen
		// cells can be reached.
		return gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	/** The long-press menu of the cell at position. */
	static ContextMenuBuilder longPress(Gallery58724 gallery, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// Has the cell's view fill the menu as a long press would, without sending any touch
		// events.
		gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		return menu;
	}

	static byte[] read(InputStream input) throws IOException {
		try (InputStream in = input) {
			return in.readAllBytes();
		}
	}

	/** The colour at the middle of a drawable, and of the asset that it should show. */
	static int colour(Drawable drawable) {
		// Compares the pixel at (5, 5), so photos must be at least 6 pixels wide and high. Equal
		// colours at that one point count as the same photo.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(5, 5);
	}

	static int assetColour(Gallery58724 gallery, String file) throws IOException {
		return BitmapFactory.decodeStream(gallery.getAssets().open(FOLDER + file)).getPixel(5, 5);
	}

	@Test
	public void launchShowsTitleAndOneSquareCellPerPhotoInComputedColumns() {
		Gallery58724 gallery = launch();

		assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
		// The default screen is 320x470: min(106, 156) = 106 fits 3 columns with a rest, so 4 of 80.
		assertEquals(4, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
		// One child per index file means that every cell fits on the default screen at once.
		String[] photos = gallery.getResources().getStringArray(R.array.Gallery58724_photo_index_files);
		assertEquals(photos.length, gallery.recyclerView.getChildCount());
		for (int i = 0; i < photos.length; i++) {
			assertEquals(80, thumbnail(gallery, i).getLayoutParams().width);
			assertEquals(80, thumbnail(gallery, i).getLayoutParams().height);
		}
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatCell() {
		ContextMenuBuilder menu = longPress(launch(), 2);

		assertEquals(2, menu.size());
		// Group ids 1 and 3 tell the two actions apart. Both items carry the cell's position 2 as
		// their id, and the share test below relies on that id to pick the photo.
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertEquals("Share", menu.getItem(1).getTitle());
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, menu.getItem(1).getItemId());
	}

	@Test
	public void eachCellShowsItsOwnPhotoOnceDecoded() throws Exception {
		Gallery58724 gallery = launch();
		String[] photos = gallery.getResources().getStringArray(R.array.Gallery58724_photo_index_files);
		// Waits until every cell has a drawable, since decoding runs off the main thread.
		waitFor(() -> {
			for (int i = 0; i < photos.length; i++)
				if (thumbnail(gallery, i).getDrawable() == null)
					return false;
			return true;
		});

		for (int i = 0; i < photos.length; i++)
			assertEquals(assetColour(gallery, photos[i]), colour(thumbnail(gallery, i).getDrawable()));
	}

	@Test
	public void viewReboundBeforeItsTaskEndsDoesNotGetTheFirstPhoto() throws Exception {
		// The view is never attached, so only the task's own tag check decides whether it gets a
		// drawable.
		ImageView view = new ImageView(launch());
		BitmapWorkerTask task = new BitmapWorkerTask(view, FOLDER + "photo_01.jpg");
		// Retagged after the task was made, as a recycled cell would be. The task still caches the
		// decoded photo_01.
		view.setTag(FOLDER + "photo_02.jpg");

		task.execute();
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

		assertNull(view.getDrawable());
	}

	@Test
	public void tapOpensThatPhotoFullSize() throws Exception {
		Gallery58724 gallery = launch();
		gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

		Intent detail = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery58724_Content.class.getName(), detail.getComponent().getClassName());
		// The intent carries the tapped position, which the detail screen reads as its index.
		assertEquals(1, detail.getIntExtra("index_position", -1));

		// Built from the captured intent, so the detail screen sees exactly what the gallery sent.
		Gallery58724_Content content = Robolectric.buildActivity(Gallery58724_Content.class, detail).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		waitFor(() -> photo.getDrawable() != null);
		String file = gallery.getResources().getStringArray(R.array.Gallery58724_photo_files)[1];
		assertEquals(assetColour(gallery, file), colour(photo.getDrawable()));
		assertEquals("Gallery", content.getSupportActionBar().getTitle());
	}

	@Test
	public void shareHandsOnAStreamThatGivesThePhotosBytes() throws Exception {
		Gallery58724 gallery = launch();
		MenuItem share = longPress(gallery, 4).getItem(1);
		gallery.onContextItemSelected(share);

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		String file = FOLDER + gallery.getResources().getStringArray(R.array.Gallery58724_photo_files)[4];
		// The stream URI is the provider's authority followed by the asset path. FileAssetProvider
		// strips the leading slash from that path to open the asset.
		assertEquals("content://com.elnorix.ChocolateHDWallpapersG.provider.FileAssetProvider/" + file, stream.toString());
		// The bytes read through the provider must equal the asset's own bytes.
		assertArrayEquals(read(gallery.getAssets().open(file)), read(gallery.getContentResolver().openInputStream(stream)));

		try {
			// A path that names no asset surfaces as the FileNotFoundException from openAssetFile.
			gallery.getContentResolver().openInputStream(Uri.parse("content://com.elnorix.ChocolateHDWallpapersG.provider.FileAssetProvider/" + FOLDER + "missing.jpg"));
			fail("a URI naming no asset opened");
		} catch (FileNotFoundException expected) {
		}
	}
}
