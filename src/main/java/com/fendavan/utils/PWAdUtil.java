/*
 * loadAdvertisement fetches and stores an ad's HTML, and loadWebView shows whatever is stored, so
 * a failed fetch leaves the earlier ad to show. Both sides share the preference key given to the
 * constructor.
 */
package com.fendavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.fendavan.PWApplication;
import com.fendavan.activities.PWNewsActivity;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Fetches an advertisement's HTML, keeps it in the preferences under prefKey and shows it in a
 * WebView.
 */
public class PWAdUtil {
	private static final String TAG = "PWAdUtil";
	private final SharedPreferences prefs;
	private final String prefKey;

	public PWAdUtil(Context context, String prefKey) {
		this.prefKey = prefKey;
		prefs = context.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * True when the ad's HTML was fetched and kept; a missing URL or a failed fetch gives false.
	 */
	public boolean loadAdvertisement(String adUrl) {
		try {
			OkHttpClient client = new OkHttpClient();
			client.setConnectTimeout(PWApplication.AD_CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
			client.setReadTimeout(PWApplication.AD_READ_TIME_OUT, TimeUnit.MILLISECONDS);
			HttpURLConnection connection = client.open(new URL(adUrl));
			StringBuilder html = new StringBuilder();
			// readLine drops line breaks, so the stored HTML is all the lines joined with none
			// between them.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					html.append(line);
				}
			}
			// Stored even when empty, so an empty response replaces the earlier ad and the method
			// then returns false.
			prefs.edit().putString(prefKey, html.toString()).commit();
			return html.length() > 0;
		} catch (IOException e) {
			Log.e(TAG, "Ad load failed: " + e);
			return false;
		}
	}

	/**
	 * Shows the kept ad in webView; it is also the ad that a restarted article screen shows again.
	 */
	public void loadWebView(WebView webView) {
		// With nothing stored, the WebView is shown with an empty page.
		String html = prefs.getString(prefKey, "");
		// Also kept in the static adhtml shared with the list screens.
		PWNewsActivity.adhtml = html;
		webView.loadData(html, "text/html", "utf-8");
		webView.setVisibility(View.VISIBLE);
	}
}
