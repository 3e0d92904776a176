/*
 * Covers the screens outside the lists: the video player, the settings screen in its reader and
 * event forms, and the home-screen widget. Each test starts from the same sample content, builds
 * the activity with the intent a real caller would send, and checks what it shows and starts next.
 */
package com.fendavan.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fendavan.PWApplication;
import com.fendavan.TestSupport;
import com.fendavan.lfw.R;
import com.fendavan.receivers.PWAppWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	private final PWApplication app = (PWApplication) RuntimeEnvironment.getApplication();

	@Before
	public void content() throws Exception {
		TestSupport.setUpContent();
	}

	@Test
	public void videoPlayerPlaysTracksAndReturnsToTheList() {
		// The same two extras the videos list puts on its intent.
		Intent intent = new Intent(app, PWVideoPlayer.class).putExtra("VIDEO_URL", "http://localhost:8765/videos/cup.mp4")
				.putExtra("VIDEO_TITLE", "Cup final highlights");
		PWVideoPlayer player = Robolectric.buildActivity(PWVideoPlayer.class, intent).setup().get();
		assertEquals("Cup final highlights", player.getSupportActionBar().getTitle());
		assertEquals("http://localhost:8765/videos/cup.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
		// Setup also records the page name as a fixed prefix followed by the video title.
		assertEquals("News Reader Android Video - Cup final highlights", app.getSiteCat().pageName);

		// Home finishes the player and starts the videos list again.
		shadowOf(player).clickMenuItem(android.R.id.home);
		assertTrue(player.isFinishing());
		assertEquals(PWVideosActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutScreenReaderAndEventVariants() {
		// Nav position 4 gives the settings screen's intent with the reader theme.
		PWSettingsActivity reader = Robolectric.buildActivity(PWSettingsActivity.class,
				PWApplication.navigationLinks(app, 4)).setup().get();
		assertEquals(Integer.valueOf(R.style.Theme_PWReaderTheme), shadowOf(reader).callGetThemeResId());
		assertTrue(shadowOf((WebView) reader.findViewById(R.id.about_webview)).getLastLoadData().data.contains("Privacy Policy"));
		ListView nav = (ListView) reader.findViewById(R.id.nav_list);
		// The reader variant's nav list works like the list screens', so position 1 opens Most
		// Viewed.
		nav.performItemClick(null, 1, 1);
		assertEquals(PWMostViewedActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		shadowOf(reader).clickMenuItem(android.R.id.home);
		assertTrue(reader.getSlidingMenu().isMenuShowing());

		// The event variant, chosen by the logo extra, uses another theme; its nav list still has
		// five rows, but tapping one starts nothing.
		PWSettingsActivity event = Robolectric.buildActivity(PWSettingsActivity.class,
				new Intent(app, PWSettingsActivity.class).putExtra("logo", "event")).setup().get();
		assertTrue(shadowOf(event).callGetThemeResId() != R.style.Theme_PWReaderTheme);
		nav = (ListView) event.findViewById(R.id.nav_list);
		assertEquals(5, nav.getAdapter().getCount());
		nav.performItemClick(null, 1, 1);
		assertNull(shadowOf(event).getNextStartedActivity());
	}

	@Test
	public void widgetShowsTheNewestHeadlineAndOpensIt() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs onUpdate, which fills the headline from the first latest-news
		// article.
		int id = widgets.createWidget(PWAppWidgetProvider.class, R.layout.pw_widget);
		TextView headline = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_headline);
		assertEquals("Harbour bridge reopens after repairs", headline.getText().toString());

		headline.performClick();
		// The click fires the pending intent, so the start is seen on the application, not on an
		// activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("fromWidget", false));
		assertEquals("1001", intent.getStringExtra("articleCloudId"));
		// The article screen finds the article by cloud id and loads its HTML with a base URL.
		PWArticleActivity article = Robolectric.buildActivity(PWArticleActivity.class, intent).setup().get();
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Harbour bridge reopens after repairs"));

		// An unknown cloud id makes the article screen finish during create.
		intent.putExtra("articleCloudId", "9999");
		assertTrue(Robolectric.buildActivity(PWArticleActivity.class, intent).create().get().isFinishing());
	}
}
