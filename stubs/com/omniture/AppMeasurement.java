/*
 * Stand-in for the analytics service's AppMeasurement client, which is not served by any registry
 * reached here. It keeps the fields that the app sets and logs each tracked page; nothing is sent.
 */
package com.omniture;

import android.app.Application;
import android.util.Log;

public class AppMeasurement {
	private static final String TAG = "AppMeasurement";
	public String trackingServer;
	public String account;
	public String pageName;
	public String prop10;

	public AppMeasurement(Application application) {
	}

	public void track() {
		Log.i(TAG, "track account=" + account + " server=" + trackingServer + " page=" + pageName + " prop10=" + prop10);
	}
}
