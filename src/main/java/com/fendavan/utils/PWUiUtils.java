/*
 * Static checks on the platform version and the configured screen size, with no state.
 */
package com.fendavan.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Platform and screen checks shared by the activities.
 */
public class PWUiUtils {

	public static boolean atLeastHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean atLeastICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * True on Honeycomb or later with an extra large screen.
	 */
	public static boolean isHoneycombTablet(Context context) {
		// The mask keeps only the size bits of screenLayout, so other layout flags do not affect
		// the comparison.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return atLeastHoneycomb() && size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
