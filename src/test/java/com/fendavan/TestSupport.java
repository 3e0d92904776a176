/*
 * Prepares the app's files folder and config for a test, lets tests run main-looper work until a
 * condition holds, and serves fixed bodies from a loopback HTTP server. setUpContent should run
 * before any screen is built, since the screens read the config and databases in onCreate.
 */
package com.fendavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.fendavan.lfw.R;
import com.fendavan.utils.PWFileUtility;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the tests: the sample content, a loopback server and waiting on background tasks.
 */
public class TestSupport {

	/**
	 * Copies recursively, creating folders and overwriting files; from must be an existing folder,
	 * or listFiles gives null.
	 */
	public static void copyFolder(File from, File to) throws IOException {
		to.mkdirs();
		for (File f : from.listFiles()) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				copyFolder(f, target);
			} else {
				Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Copies the sample phone content into the files folder and stores the bundled config as the
	 * cached one, with the given key and value pairs changed.
	 */
	public static File setUpContent(String... keyValues) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		copyFolder(new File("stubs/phone"), context.getFilesDir());
		// The bundled config resource is written out under the local config file name.
		File file = PWFileUtility.getPwFileUtility(context).readRawResourceIntoFile(context.getString(R.string.local_config_file_name), R.raw.config);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Arguments alternate key then value, so setUpContent("saved-local-path", "~/s/") sets
		// that one row; an odd count reads past the end and throws.
		for (int i = 0; i < keyValues.length; i += 2) {
			db.execSQL("UPDATE keyvalue SET value = ? WHERE key = ?", new Object[] {keyValues[i + 1], keyValues[i]});
		}
		db.close();
		context.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit().putString("configDatabasePath", file.getPath()).commit();
		return file;
	}

	/** Runs the main looper until the condition holds, or fails after fifteen seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs queued main-thread work; the sleep gives background threads time before
			// the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the activity has started another one, and gives its intent. */
	public static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		// A one-element array carries the intent out of the lambda; getNextStartedActivity
		// consumes it, so each started activity is returned once.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A loopback server on a free port answering each path with its body; it records the paths asked. */
	public static class Server {
		public final HttpServer http;
		public final List<String> requests = new CopyOnWriteArrayList<String>();

		public Server(Map<String, byte[]> bodies) throws IOException {
			// Port 0 asks for any free port, which url reads back.
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				requests.add(path);
				byte[] body = bodies.get(path);
				// A length of -1 sends no body, so unknown paths get an empty 404.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				// Closing ends the exchange even when there was no body.
				exchange.close();
			});
			http.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}
	}
}
