/*
 * Holds one nav row's drawable resource id and title, which PWLeftNavListAdapter draws as a left
 * icon beside the text.
 */
package com.fendavan.data;

/**
 * One row of the sliding left nav: an icon resource and a title.
 */
public class LeftNavigationItem {
	private final int icon;
	private final String title;

	public LeftNavigationItem(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
