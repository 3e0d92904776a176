/*
 * Reads the title and url columns of the cursor's current row once; a missing column throws.
 */
package com.fendavan.data;

import android.database.Cursor;

/**
 * One row of the videos database's video table.
 */
public class PWVideo {
	private final String title;
	private final String url;

	public PWVideo(Cursor cursor) {
		title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
