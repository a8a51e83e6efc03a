/*
 * Builds the gallery and waits, with GalleryTest's helpers, until every laid-out cell has its
 * thumbnail. It then draws the whole window into a bitmap, saves it as a PNG and prints the title
 * and the cell count.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the launcher's part under Robolectric, which stands in for Android. Starts the
 * gallery, lets it lay out and load its photos, writes target/screenshot.png and prints what it
 * shows. Not a test: the plain test run skips it (README: how to start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void start() throws Exception {
		Gallery58724 gallery = Robolectric.buildActivity(Gallery58724.class).setup().get();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// Counts the grid's children rather than the photo array, so only cells that were laid out
		// are awaited.
		GalleryTest.waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++)
				if (GalleryTest.thumbnail(gallery, i).getDrawable() == null)
					return false;
			return true;
		});
		View screen = gallery.getWindow().getDecorView();
		// The decor view has its laid-out size by now; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and a missing target folder makes the
		// stream throw FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("title: " + gallery.getSupportActionBar().getTitle());
		System.out.println("photos shown: " + grid.getChildCount());
	}
}
