/*
 * Replaces the article rows with videos: loadTitles fills videos and the titles together, and
 * openItem maps a tapped row back to its video to start the player.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendavan.PWApplication;
import com.fendavan.data.PWVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos of the videos content database; a tapped one plays in PWVideoPlayer.
 */
public class PWVideosActivity extends PWNewsActivity {
	/**
	 * Index-aligned with the shown rows, since both lists grow in the same loop.
	 */
	private ArrayList<PWVideo> videos = new ArrayList<PWVideo>();

	public PWVideosActivity() {
		listType = PWApplication.VIDEO;
	}

	@Override
	protected ArrayList<String> loadTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		String localDBPath = config.get("videos-local-db-path");
		// A missing database file gives no rows.
		if (new File(localDBPath).exists()) {
			SQLiteDatabase database = SQLiteDatabase.openDatabase(localDBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			Cursor cursor = database.rawQuery("SELECT * FROM video", null);
			while (cursor.moveToNext()) {
				PWVideo video = new PWVideo(cursor);
				videos.add(video);
				titles.add(video.getTitle());
			}
			cursor.close();
			database.close();
		}
		return titles;
	}

	@Override
	protected void openItem(int position) {
		Intent intent = new Intent(this, PWVideoPlayer.class);
		// The player receives only the URL and title, not the video object.
		intent.putExtra("VIDEO_URL", videos.get(position).getUrl());
		intent.putExtra("VIDEO_TITLE", videos.get(position).getTitle());
		startActivity(intent);
	}
}
