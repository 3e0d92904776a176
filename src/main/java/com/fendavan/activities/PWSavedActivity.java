/*
 * Lists the stored saved copies instead of a content database, keeping the inherited screen and
 * openItem.
 */
package com.fendavan.activities;

import android.util.Log;

import com.fendavan.PWApplication;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The articles saved from the article menu; a tapped one opens from its saved copy.
 */
public class PWSavedActivity extends PWNewsActivity {
	private static final String TAG = "PWSavedActivity";

	public PWSavedActivity() {
		listType = PWApplication.SAVED;
	}

	@Override
	protected ArrayList<String> loadTitles() {
		// Saved copies resolve their article paths against the data folder under the configured
		// saved path.
		baseUrl = config.get("saved-local-path") + "data/";
		try {
			PWDatabaseHelper helper = OpenHelperManager.getHelper(this, PWDatabaseHelper.class);
			articles = new ArrayList<PWArticle>(helper.getPWArticleDataDao().queryForAll());
			OpenHelperManager.releaseHelper();
		} catch (SQLException e) {
			// On failure the error is logged and articles keeps its earlier value, which is empty
			// on first load.
			Log.e(TAG, "Exception: ", e);
		}
		return titles(articles);
	}
}
