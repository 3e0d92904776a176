/*
 * Small replacement for the SlidingMenu library (not served by any registry reached here), with the
 * members that the app calls: a panel laid over the screen's content that holds the menu view,
 * hidden until shown, leaving the behind offset of the content uncovered on its right.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	/** Puts the menu view into the panel, replacing the one that was there. */
	public void setMenu(View menu) {
		removeAllViews();
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof MarginLayoutParams) {
			((MarginLayoutParams) params).rightMargin = offset;
			setLayoutParams(params);
		}
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		// This stub shows the menu at once by visibility, with no slide animation or swipe
		// gesture, unlike the library, which slides it open.
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
