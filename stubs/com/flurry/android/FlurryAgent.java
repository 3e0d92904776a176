/*
 * Stand-in for the Flurry analytics agent: the served versions lack onStartSession(Context, String),
 * setLogEvents and onPageView. It logs what it is given; nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled;
	private static boolean logEvents;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void onStartSession(Context context, String apiKey) {
		log("session start " + context.getClass().getSimpleName() + " key=" + apiKey);
	}

	public static void onEndSession(Context context) {
		log("session end " + context.getClass().getSimpleName());
	}

	public static void onPageView() {
		log("page view");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		// Events only reach logcat here, and only with setLogEvents and setLogEnabled both on; the
		// real agent records them for upload.
		if (logEvents) {
			log("event " + eventId + " " + parameters);
		}
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.i(TAG, message);
		}
	}
}
