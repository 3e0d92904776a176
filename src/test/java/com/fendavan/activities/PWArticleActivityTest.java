/*
 * Robolectric tests that open the article screen with the intent the news list builds when its
 * first item is clicked, then check the shown HTML, the analytics fields, the ad web view, the
 * share and list menus and saving. Ads and postbacks come from a local TestSupport.Server fed by
 * the bodies map. Server paths are put into the content with TestSupport.setUpContent before
 * fromNewsList runs, because the list is built from that content. The server is stopped after
 * every test that started one.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fendavan.PWApplication;
import com.fendavan.TestSupport;
import com.fendavan.lfw.R;
import com.fendavan.utils.PWAdUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PWArticleActivityTest {
	/**
	 * The cast ties these tests to PWApplication being the application class under the runner,
	 * since getSiteCat is read from it.
	 */
	private final PWApplication app = (PWApplication) RuntimeEnvironment.getApplication();
	/**
	 * Expected page and saved-copy paths are built from this string and compared as exact text.
	 */
	private final String filesDir = app.getFilesDir().getPath();
	private final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
	/**
	 * Stays null in tests that start no server, which is why stopServer checks it first.
	 */
	private TestSupport.Server server;

	@After
	public void stopServer() {
		if (server != null) {
			server.http.stop(0);
		}
	}

	/** The intent that the Latest News list builds for its first article. */
	private Intent fromNewsList() {
		// setup() runs the create, start and resume steps so the list is filled. The shadow then
		// hands back the intent the click started without launching anything.
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class).setup().get();
		((ListView) news.findViewById(R.id.item_list)).performItemClick(null, 0, 0);
		return shadowOf(news).getNextStartedActivity();
	}

	private static String shown(PWArticleActivity activity) {
		// The article must be shown with loadDataWithBaseURL; if it is not, the shadow has no last
		// load and this call fails.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void articleShowsTracksPostsBackAndKeepsItsAdAcrossARestart() throws Exception {
		bodies.put("/ad.html", "<b>ad</b>".getBytes());
		server = new TestSupport.Server(bodies);
		// Points the postback and article-ad settings at the local server so both requests can be
		// checked.
		TestSupport.setUpContent("postback-url", server.url("/postback/"), "article-advertisement", server.url("/ad.html"));
		Intent intent = fromNewsList();
		// Overrides the type the list put in, which is why the bar title reads Most Viewed.
		intent.putExtra("articleType", PWApplication.MOST_VIEWED);
		ActivityController<PWArticleActivity> controller = Robolectric.buildActivity(PWArticleActivity.class, intent).setup();
		PWArticleActivity article = controller.get();

		assertEquals("Most Viewed", article.getSupportActionBar().getTitle());
		String html = shown(article);
		assertTrue(html.contains("Harbour bridge reopens after repairs"));
		// Neither a [[PW- placeholder nor an @2x image name may be left in the rendered HTML.
		assertFalse(html.contains("[[PW-") || html.contains("@2x"));
		String page = new File(filesDir + "/latestnews/harbour-bridge/index.html").getCanonicalPath();
		// Each entry under /proc/self/fd is an open descriptor of this process; none may still
		// point at the page file, so the reader must have been closed.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(page.equals(fd.getCanonicalPath()));
		}
		assertEquals("Android - Harbour bridge reopens after repairs", app.getSiteCat().pageName);
		assertEquals("newsreaderdev", app.getSiteCat().account);

		WebView ad = (WebView) article.findViewById(R.id.articleadwebview);
		// The ad arrives asynchronously, so the test waits until it becomes visible before reading
		// it.
		TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals("<b>ad</b>", shadowOf(ad).getLastLoadData().data);
		// The postback must go to the configured postback-url with 1001 appended.
		assertTrue(server.requests.contains("/postback/1001"));

		// With the server stopped, the ad shown after recreate cannot be fetched again and has to
		// come from the activity's saved state.
		server.http.stop(0);
		controller.recreate();
		WebView restored = (WebView) controller.get().findViewById(R.id.articleadwebview);
		assertEquals(View.VISIBLE, restored.getVisibility());
		assertEquals("<b>ad</b>", shadowOf(restored).getLastLoadData().data);
	}

	@Test
	public void noAdWithoutAnAdServer() throws Exception {
		// Port 9 on the loopback address normally refuses the connection, so the load fails and
		// returns false; a null URL is rejected as well.
		assertFalse(new PWAdUtil(app, "adKey").loadAdvertisement("http://127.0.0.1:9/ad.html"));
		assertFalse(new PWAdUtil(app, "adKey").loadAdvertisement(null));
	}

	@Test
	public void menuSharesSetsFontSizesAndOpensTheLists() throws Exception {
		// No arguments are given, so no ad or postback URL is set for this test.
		TestSupport.setUpContent();
		PWArticleActivity article = Robolectric.buildActivity(PWArticleActivity.class, fromNewsList()).setup().get();

		shadowOf(article).clickMenuItem(R.id.share);
		// The share goes through a chooser, so the real share intent sits inside the started
		// intent under EXTRA_INTENT.
		Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Harbour bridge reopens after repairs", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://news.example/harbour-bridge", share.getStringExtra(Intent.EXTRA_TEXT));

		int[] sizes = {R.id.smallest, R.id.smaller, R.id.medium, R.id.larger, R.id.largest};
		WebView view = (WebView) article.findViewById(R.id.webview);
		for (int i = 0; i < sizes.length; i++) {
			shadowOf(article).clickMenuItem(sizes[i]);
			// The zoom steps by 25 from 50: smallest gives 50, medium 100 and largest 150.
			assertEquals(50 + 25 * i, view.getSettings().getTextZoom());
		}

		int[] tabs = {R.id.latestnews_tab, R.id.mostviewed_tab, R.id.saved_tab, R.id.video_tab};
		Class<?>[] lists = {PWNewsActivity.class, PWMostViewedActivity.class, PWSavedActivity.class, PWVideosActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			// getNextStartedActivity consumes the intent, so each check sees only the activity
			// started by this click.
			shadowOf(article).clickMenuItem(tabs[i]);
			assertEquals(lists[i].getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		}

		shadowOf(article).clickMenuItem(android.R.id.home);
		assertTrue(article.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void savedOnceAndOpenedFromTheSavedList() throws Exception {
		TestSupport.setUpContent();
		PWArticleActivity article = Robolectric.buildActivity(PWArticleActivity.class, fromNewsList()).setup().get();
		shadowOf(article).clickMenuItem(R.id.save);
		// Saving happens off the main thread; the toast text is "Saved - " plus the headline.
		TestSupport.waitFor(() -> "Saved - Harbour bridge reopens after repairs".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(filesDir + "/saved/data/harbour-bridge/index.html").exists());
		// The reset lets the next wait see only the toast from the second save. Its text is not
		// checked, but the list count of 1 shows the copy was not stored twice.
		ShadowToast.reset();
		shadowOf(article).clickMenuItem(R.id.save);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		PWSavedActivity saved = Robolectric.buildActivity(PWSavedActivity.class).setup().get();
		ListView list = (ListView) saved.findViewById(R.id.item_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(saved).getNextStartedActivity();
		// The base URL is the saved data folder, so the copy's relative links resolve to the saved
		// files.
		assertEquals(filesDir + "/saved/data/", intent.getStringExtra("baseurl"));
		assertEquals(PWApplication.SAVED, intent.getIntExtra("articleType", -1));
		PWArticleActivity copy = Robolectric.buildActivity(PWArticleActivity.class, intent).setup().get();
		assertEquals("Saved", copy.getSupportActionBar().getTitle());
		assertTrue(shown(copy).contains("Harbour bridge reopens after repairs"));
	}
}
