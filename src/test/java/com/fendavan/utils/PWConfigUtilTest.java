/*
 * Tests PWConfigUtil against a local server that serves a version file and a three-byte config
 * database. The version check compares the served number with the stored current version, and an
 * unreachable server counts as up to date. The download test checks the file name and exact bytes
 * written into the app's files folder.
 */
package com.fendavan.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fendavan.PWApplication;
import com.fendavan.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PWConfigUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	/**
	 * The application serves as both the context and the PWApplication argument.
	 */
	private final PWConfigUtil configUtil = new PWConfigUtil(app, (PWApplication) app);
	private final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
	private TestSupport.Server server;

	@Before
	public void startServer() throws Exception {
		// The trailing newline means the check must ignore it to match the stored "7".
		bodies.put("/version.txt", "7\n".getBytes());
		bodies.put("/config.db", new byte[] {1, 2, 3});
		server = new TestSupport.Server(bodies);
	}

	@After
	public void stopServer() {
		server.http.stop(0);
	}

	@Test
	public void versionCheckComparesWithTheCurrentVersion() {
		prefs.edit().putString("currentConfigVersion", "7").commit();
		assertTrue(configUtil.isAtLatestVersion(server.url("/version.txt")));
		// The fetched version is stored under tempConfigVersion even when it equals the current
		// one.
		assertEquals("7", prefs.getString("tempConfigVersion", null));

		prefs.edit().putString("currentConfigVersion", "6").commit();
		assertFalse(configUtil.isAtLatestVersion(server.url("/version.txt")));

		String unreachable = server.url("/version.txt");
		// After the server stops, the fetch fails and the check still reports being at the latest
		// version.
		server.http.stop(0);
		assertTrue(configUtil.isAtLatestVersion(unreachable));
	}

	@Test
	public void downloadWritesTheLocalConfigFile() throws Exception {
		File file = configUtil.downloadConfig(new URL(server.url("/config.db")));
		// The download lands in brand_config.db, not in the config.db that the splash records as
		// the config path.
		assertEquals(new File(app.getFilesDir(), "brand_config.db"), file);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
	}
}
