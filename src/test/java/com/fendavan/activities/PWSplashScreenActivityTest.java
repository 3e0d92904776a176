/*
 * Robolectric tests of the splash screen, with its static timers shortened before each test and
 * restored afterwards. launch waits until the splash starts its next activity and requires that it
 * be PWNewsActivity. The tests check the launch counters and config path the splash writes to
 * shared preferences, the enabling of the widget provider, that leaving early opens nothing, and
 * whether the splash ad is shown.
 */
package com.fendavan.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.fendavan.PWApplication;
import com.fendavan.TestSupport;
import com.fendavan.lfw.R;
import com.fendavan.receivers.PWAppWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PWSplashScreenActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same preference file the activity writes, so the test reads its counters directly;
	 * Robolectric gives each test a fresh store, so counts start from zero.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

	@Before
	public void fastTimer() {
		// These fields are static and outlive a test, so realTimer puts back 1000 and 10000 after
		// each one.
		PWSplashScreenActivity.INTERVAL = 10;
		PWSplashScreenActivity.TIMEOUT = 100;
	}

	@After
	public void realTimer() {
		PWSplashScreenActivity.INTERVAL = 1000;
		PWSplashScreenActivity.TIMEOUT = 10000;
	}

	private PWSplashScreenActivity launch() throws InterruptedException {
		PWSplashScreenActivity splash = Robolectric.buildActivity(PWSplashScreenActivity.class).setup().get();
		Intent next = TestSupport.waitForStartedActivity(splash);
		assertEquals(PWNewsActivity.class.getName(), next.getComponent().getClassName());
		return splash;
	}

	@Test
	public void offlineLaunchesCountAndOpenTheNewsOnTheBundledConfig() throws Exception {
		// A null active network makes the device look offline, so the splash has to go on with the
		// bundled config.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		assertEquals(1, prefs.getInt("numberOfLaunches", 0));
		assertTrue(prefs.getLong("firstLaunchDate", 0) > 0);
		assertEquals(new File(app.getFilesDir(), "config.db").getPath(), prefs.getString("configDatabasePath", null));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, PWAppWidgetProvider.class)));
		// A second launch in the same test must raise the stored count from 1 to 2.
		launch();
		assertEquals(2, prefs.getInt("numberOfLaunches", 0));
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// TIMEOUT is raised to 500 so the activity can be destroyed before the timer would open
		// the next screen.
		PWSplashScreenActivity.TIMEOUT = 500;
		ActivityController<PWSplashScreenActivity> controller = Robolectric.buildActivity(PWSplashScreenActivity.class).setup();
		// stopConfigTimer becomes nonzero only once the timer has been armed, so destroying
		// earlier would not test cancelling it.
		TestSupport.waitFor(() -> controller.get().stopConfigTimer != 0);
		controller.pause().stop().destroy();
		// The sleep of 1000 outlasts the 500 timeout, so a timer left running would have started
		// an activity by now.
		Thread.sleep(1000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void splashAdShowsUnlessItHoldsEmptyGif() throws Exception {
		Map<String, byte[]> bodies = new HashMap<String, byte[]>();
		// The $ and the backslash are special in Java regex replacement strings, so this body
		// checks that the ad is inserted literally, just ahead of </body>.
		bodies.put("/splash.html", "<img src=\"ad.png\"> $5 \\".getBytes());
		bodies.put("/empty.html", "<img src=\"empty.gif\">".getBytes());
		TestSupport.Server server = new TestSupport.Server(bodies);
		try {
			TestSupport.setUpContent("splashdelay", "1", "splash-advertisement", server.url("/splash.html"));
			// The ad URL is set both in the content and in the splashAdUrl preference before each
			// launch.
			prefs.edit().putString("splashAdUrl", server.url("/splash.html")).commit();
			WebView ad = launch().findViewById(R.id.splashad);
			assertEquals(View.VISIBLE, ad.getVisibility());
			assertTrue(shadowOf(ad).getLastLoadData().data.contains("<img src=\"ad.png\"> $5 \\</body>"));

			TestSupport.setUpContent("splashdelay", "1", "splash-advertisement", server.url("/empty.html"));
			prefs.edit().putString("splashAdUrl", server.url("/empty.html")).commit();
			ad = launch().findViewById(R.id.splashad);
			// An ad holding only empty.gif counts as no ad, so the view is hidden.
			assertEquals(View.GONE, ad.getVisibility());
		} finally {
			// This test has no @After, so the finally block stops the server even when an
			// assertion fails.
			server.http.stop(0);
		}
	}
}
