/*
 * Turns a dp spacing into a half-width in pixels once, then pads every side of every item by that
 * half.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces a grid's items apart by the given number of dp. */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public SpacingItemDecoration(Context context, float spacingDp) {
		// Example: 8 dp at density 2 gives 8 * 2 / 2 = 8 px per side. Neighbours then sit 16 px
		// apart, and the grid's outer edge gets 8 px.
		halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
