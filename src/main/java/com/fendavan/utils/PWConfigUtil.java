/*
 * isAtLatestVersion compares the cloud's version with the one kept in the preferences,
 * downloadConfig stores the config database, and readConfig turns the stored database into a key
 * to value map. readConfig opens its database through PWApplication and expands "~" so the
 * activities get absolute paths.
 */
package com.fendavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fendavan.PWApplication;
import com.fendavan.lfw.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the brand cloud's config version, downloads the config database and reads its keyvalue
 * table.
 */
public class PWConfigUtil {
	private static final String TAG = "PWConfigUtil";
	private final Context context;
	private final PWApplication pwApp;
	private final SharedPreferences prefs;

	public PWConfigUtil(Context context, PWApplication pwApp) {
		this.context = context;
		this.pwApp = pwApp;
		prefs = context.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads the cloud's version text, keeps it as "tempConfigVersion" and tells whether it equals
	 * "currentConfigVersion". An unreachable cloud has nothing newer, so the answer is true.
	 */
	public boolean isAtLatestVersion(String versionUrl) {
		String version;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(versionUrl).openStream()))) {
			// Only the first line counts; a reply of 12 followed by other lines gives version 12.
			version = reader.readLine();
		} catch (IOException e) {
			Log.e(TAG, "Config version check failed: " + e);
			return true;
		}
		// An empty reply gives null here, which becomes the empty string; trailing spaces or a
		// carriage return are trimmed.
		version = version == null ? "" : version.trim();
		prefs.edit().putString("tempConfigVersion", version).commit();
		// With no currentConfigVersion stored yet, the comparison is with null, so the answer is
		// false.
		return version.equals(prefs.getString("currentConfigVersion", null));
	}

	/**
	 * Saves the config database under local_config_file_name. A failed download leaves the cached
	 * file as it was.
	 */
	public File downloadConfig(URL configUrl) {
		String fileName = context.getString(R.string.local_config_file_name);
		try {
			return PWFileUtility.getPwFileUtility(context).downloadFile(configUrl, fileName);
		} catch (IOException e) {
			Log.e(TAG, "Config download failed", e);
			// The path is built whether or not the file exists.
			return new File(context.getFilesDir() + "/" + fileName);
		}
	}

	/**
	 * The keyvalue table of the stored config, with every "~" turned into the files folder.
	 */
	public Map<String, String> readConfig() {
		Map<String, String> config = new HashMap<String, String>();
		SQLiteDatabase configDatabase = pwApp.openConfigDatabase();
		Cursor configCursor = configDatabase.rawQuery("SELECT key, value FROM keyvalue", null);
		while (configCursor.moveToNext()) {
			// A value of ~/latestnews/a.db becomes the files folder followed by /latestnews/a.db;
			// a repeated key keeps its last row.
			config.put(configCursor.getString(0), configCursor.getString(1).replaceAll("~", context.getFilesDir().getPath()));
		}
		configCursor.close();
		configDatabase.close();
		return config;
	}
}
