/*
 * Tests the Set as wallpaper action end to end. It covers the storage permission request and its
 * rationale, copying the photo to the public Pictures folder under a name not yet taken,
 * registering the copy in MediaStore, offering it through an ATTACH_DATA chooser, and the
 * fallbacks when no chooser resolves. A replacement media provider is installed before each test,
 * so inserted rows keep their _data path and can be looked up by it. Helpers pick the menu's first
 * item for a cell and locate the saved copy.
 */
package com.elnorix.ChocolateHDWallpapersG;

import static com.elnorix.ChocolateHDWallpapersG.GalleryTest.FOLDER;
import static com.elnorix.ChocolateHDWallpapersG.GalleryTest.launch;
import static com.elnorix.ChocolateHDWallpapersG.GalleryTest.longPress;
import static com.elnorix.ChocolateHDWallpapersG.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Stands in for the platform's media provider as an app that targets API 28 sees it: rows keep
	 * the _data path that the app inserts (Robolectric's own fake refuses _data, as API 29 does).
	 */
	public static class LegacyMediaProvider extends ContentProvider {
		/**
		 * An in-memory database, new for each provider instance, holds one images table with only
		 * _id and _data.
		 */
		private SQLiteDatabase images;
		/**
		 * Static so that a test can reach the cursor the app last got and check that the app
		 * closed it.
		 */
		static Cursor lastQuery;

		@Override
		public boolean onCreate() {
			images = SQLiteDatabase.create(null);
			images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The URI is ignored: every query reads the one table, passing projection, selection
			// and order straight to SQLite.
			return lastQuery = images.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended, e.g. id 1 under
			// EXTERNAL_CONTENT_URI. assertOffered later expects that URI as the chooser's data.
			return ContentUris.withAppendedId(uri, images.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void installLegacyMediaProvider() {
		// Registered under MediaStore's authority, so the app's resolver calls for media reach
		// this provider instead of Robolectric's.
		Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
	}

	static void setAsWallpaper(Gallery58724 gallery, int position) {
		// Item 0 is Set as wallpaper; idling runs whatever the selection posted to the main
		// thread.
		gallery.onContextItemSelected(longPress(gallery, position).getItem(0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File saved(String name) {
		// The app's copies go to this folder inside the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Chocolate HD Wallpapers G/" + name);
	}

	static byte[] photo(Gallery58724 gallery, int position) throws Exception {
		return read(gallery.getAssets().open(FOLDER + gallery.getResources().getStringArray(R.array.Gallery58724_photo_files)[position]));
	}

	/** Asserts that the copy at file is in MediaStore and offered to a "set as" chooser by its row. */
	static void assertOffered(Gallery58724 gallery, File file) {
		// Finds the row whose _data is the copy's absolute path; moveToFirst fails when the copy
		// was never inserted.
		Cursor row = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
		assertTrue(row.moveToFirst());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The chooser must carry the row's content URI, not a file URI.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)), attach.getData());
	}

	@Test
	public void grantedCopiesThePhotoUnderAFreeNameAndOffersItsMediaStoreRow() throws Exception {
		Gallery58724 gallery = launch();
		shadowOf(gallery.getApplication()).grantPermissions(PERMISSION);

		setAsWallpaper(gallery, 2);
		// The app closed the cursor of its last media query.
		assertTrue(LegacyMediaProvider.lastQuery.isClosed());
		assertArrayEquals(photo(gallery, 2), read(new FileInputStream(saved("wallpaper.jpg"))));
		assertOffered(gallery, saved("wallpaper.jpg"));

		// The second copy finds wallpaper.jpg taken and uses wallpaper1.jpg.
		setAsWallpaper(gallery, 3);
		assertArrayEquals(photo(gallery, 3), read(new FileInputStream(saved("wallpaper1.jpg"))));
		assertOffered(gallery, saved("wallpaper1.jpg"));
	}

	@Test
	public void aFailedCopyIsToastedAndNothingIsOffered() throws Exception {
		Gallery58724 gallery = launch();
		shadowOf(gallery.getApplication()).grantPermissions(PERMISSION);
		// A file in the folder's place makes the copy fail.
		saved("").getParentFile().mkdirs();
		// saved("") resolves to the folder itself, since File drops the trailing slash. This
		// creates a plain file where the app wants its folder.
		assertTrue(saved("").createNewFile());

		setAsWallpaper(gallery, 2);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingPermissionIsRequestedAndAGrantSetsTheKeptPhoto() throws Exception {
		Gallery58724 gallery = launch();
		setAsWallpaper(gallery, 4);

		// Without the grant, the permission is requested with code 2 and nothing is copied yet.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		assertFalse(saved("wallpaper.jpg").exists());

		shadowOf(gallery.getApplication()).grantPermissions(PERMISSION);
		// The result comes back with the same code. The copy then uses position 4, which was kept
		// from before the request.
		gallery.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(photo(gallery, 4), read(new FileInputStream(saved("wallpaper.jpg"))));
		assertOffered(gallery, saved("wallpaper.jpg"));
	}

	@Test
	public void rationaleDialogRequestsOnOkAndNotOnCancel() {
		Gallery58724 gallery = launch();
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);

		setAsWallpaper(gallery, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		setAsWallpaper(gallery, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoChooserTheHandheldOpensThePlatformPicker() {
		Gallery58724 gallery = launch();
		shadowOf(gallery.getApplication()).grantPermissions(PERMISSION);
		// With activity checking on, starting an intent that nothing resolves throws, as on a
		// device. No chooser target is registered here.
		shadowOf(gallery.getApplication()).checkActivities(true);
		ComponentName picker = new ComponentName("com.example.launcher", "WallpaperPicker");
		shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
		// The DEFAULT category is needed for the filter to match an implicit startActivity.
		shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);

		setAsWallpaper(gallery, 1);

		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	@Config(qualifiers = "watch")
	public void withNoChooserNorPickerTheWallpaperIsSetFromTheAssetAndToastedOnce() throws Exception {
		Gallery58724 gallery = launch();
		shadowOf(gallery.getApplication()).grantPermissions(PERMISSION);
		shadowOf(gallery.getApplication()).checkActivities(true);

		setAsWallpaper(gallery, 5);
		// The wallpaper reached WallpaperManager as the system bitmap.
		assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// The platform announces the change; only the first announcement is this activity's.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Only one toast is shown in all: the second broadcast added none, and none was shown
		// before the first.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}
}
