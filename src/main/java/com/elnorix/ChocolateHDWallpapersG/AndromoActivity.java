/*
 * Gives every screen one onCreate order: the platform's setup, then the subclass's
 * setContentView(), then the action bar's Up arrow, switched by isParentReachable(). Subclasses
 * answer the abstract questions about titles, window colour, detail and toolbar use, but only the
 * layout and reachability are read here. ParentChecker works apart from the lifecycle and tries to
 * load each class name that getParentClassNamesArray() gives. These hooks run inside
 * super.onCreate, so a subclass must answer them without relying on fields that its own onCreate
 * sets afterwards.
 */
package com.elnorix.ChocolateHDWallpapersG;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: lays out the subclass's content under the action bar, with the Up
 * arrow where a parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before super.onCreate returns, so a subclass's findViewById calls
		// after it, as in Gallery58724_Content, find the layout's views.
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		// A theme without an action bar gives null here; then no Up arrow is set and nothing else
		// changes.
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
	}

	/** Hook for a delayed ad load, which the ad service asks for; its stand-in never does. */
	public void onDelayedAdLoad() {
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/** Class names of the screens that this one returns to. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the screen's layout. */
	protected abstract void setContentView();

	/** Tells whether a parent screen of an activity can be opened. */
	public static class ParentChecker {

		/** Whether any class named by the activity's getParentClassNamesArray() loads. */
		public boolean isReachable(AndromoActivity activity, String navigationStyle) {
			// Names are tried in array order: the first one that loads answers true, and an empty
			// array gives false. Class.forName also initializes each class that it loads.
			for (String className : activity.getParentClassNamesArray()) {
				try {
					Class.forName(className);
					return true;
				} catch (ClassNotFoundException e) {
				}
			}
			return false;
		}
	}
}
