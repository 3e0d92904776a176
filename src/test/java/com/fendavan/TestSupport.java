package com.fendavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the tests: the sample content, a loopback server and waiting on background tasks.
 */
public class TestSupport {

	public static void copyFolder(File from, File to) throws IOException {
		to.mkdirs();
		for (File f : from.listFiles()) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				copyFolder(f, target);
			} else {
				Files.copy(f.toPath(), target.toPath());
			}
		}
	}

	/** Runs the main looper until the activity has started another one, or fails after timeoutMs. */
	public static Intent waitForStartedActivity(Activity activity, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no activity started");
	}

	/** A loopback server on a free port answering each path with its body; it records the paths asked. */
	public static class Server {
		public final HttpServer http;
		public final List<String> requests = new CopyOnWriteArrayList<String>();

		public Server(Map<String, byte[]> bodies) throws IOException {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				requests.add(path);
				byte[] body = bodies.get(path);
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				exchange.close();
			});
			http.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}
	}
}
