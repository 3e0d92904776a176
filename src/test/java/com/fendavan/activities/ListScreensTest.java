/*
 * Runs each list screen against the sample content and checks what a tapped row or button starts.
 * tap clicks a row and returns the next started intent, or null when nothing started, so the
 * checks read the extras the screens put on it. Expected paths start with the files folder because
 * the config's "~" is expanded to it.
 */
package com.fendavan.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;

import com.fendavan.PWApplication;
import com.fendavan.TestSupport;
import com.fendavan.data.PWArticle;
import com.fendavan.lfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	private final String filesDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();

	@Before
	public void content() throws Exception {
		// Fresh sample content and config before every test, so every screen reads the same
		// databases.
		TestSupport.setUpContent();
	}

	private static Intent tap(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// Clicking with a null view still reaches the list's item listener, which is all the
		// screens use.
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void latestNewsOpensATappedArticle() {
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class).setup().get();
		assertEquals("Latest News", news.getSupportActionBar().getTitle());
		// Row 1 is the second article of the latest-news database, in query order.
		Intent intent = tap(news, R.id.item_list, 1);
		assertEquals(PWArticleActivity.class.getName(), intent.getComponent().getClassName());
		PWArticle article = intent.getParcelableExtra("article");
		assertEquals("Council approves new library", article.getTitle());
		assertEquals("new-library/index.html", article.getArticlePath());
		// The base URL is the folder holding the latest-news database, ending in a slash.
		assertEquals(filesDir + "/latestnews/", intent.getStringExtra("baseurl"));
		assertEquals(PWApplication.LATEST_NEWS, intent.getIntExtra("articleType", -1));
	}

	@Test
	public void mostViewedListsItsOwnDatabase() {
		Activity viewed = Robolectric.buildActivity(PWMostViewedActivity.class).setup().get();
		Intent intent = tap(viewed, R.id.item_list, 0);
		assertEquals("Local team wins the cup", ((PWArticle) intent.getParcelableExtra("article")).getTitle());
		// The most-viewed screen passes its own database folder and list type.
		assertEquals(filesDir + "/mostviewed/", intent.getStringExtra("baseurl"));
		assertEquals(PWApplication.MOST_VIEWED, intent.getIntExtra("articleType", -1));
	}

	@Test
	public void videosListStartsThePlayer() {
		Activity videos = Robolectric.buildActivity(PWVideosActivity.class).setup().get();
		// Video rows start the player with only a URL and title.
		Intent intent = tap(videos, R.id.item_list, 1);
		assertEquals(PWVideoPlayer.class.getName(), intent.getComponent().getClassName());
		assertEquals("Cup final highlights", intent.getStringExtra("VIDEO_TITLE"));
		assertEquals("http://localhost:8765/videos/cup.mp4", intent.getStringExtra("VIDEO_URL"));
	}

	@Test
	public void bottomButtonsHighlightAndOpenTheirList() {
		Activity videos = Robolectric.buildActivity(PWVideosActivity.class).setup().get();
		Button video = videos.findViewById(R.id.video_button);
		Button saved = videos.findViewById(R.id.saved_button);
		// The highlighted button has the nav_button background and a highlight icon as its top
		// compound drawable, index 1.
		assertEquals(R.drawable.nav_button, shadowOf(video.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.film_highlight, shadowOf(video.getCompoundDrawables()[1]).getCreatedFromResId());

		// Clicking Saved both starts that screen and moves the highlight, so the video button
		// drops back to a plain color background and its unhighlighted icon.
		saved.performClick();
		assertEquals(PWSavedActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.drawable.nav_button, shadowOf(saved.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.saved_logo_highlight, shadowOf(saved.getCompoundDrawables()[1]).getCreatedFromResId());
		assertTrue(video.getBackground() instanceof ColorDrawable);
		assertEquals(R.drawable.film, shadowOf(video.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void slidingMenuOpensEachScreen() {
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class).setup().get();
		// The home item opens the sliding menu rather than going back.
		shadowOf(news).clickMenuItem(android.R.id.home);
		assertTrue(news.getSlidingMenu().isMenuShowing());
		Class<?>[] screens = {PWNewsActivity.class, PWMostViewedActivity.class, PWSavedActivity.class,
				PWVideosActivity.class, PWSettingsActivity.class};
		// Nav positions 0 to 4 map in order onto these screens, and each tap closes the menu
		// again.
		for (int position = 0; position < screens.length; position++) {
			news.showMenu();
			Intent intent = tap(news, R.id.nav_list, position);
			assertEquals(screens[position].getName(), intent.getComponent().getClassName());
			assertTrue(!news.getSlidingMenu().isMenuShowing());
		}
		news.showMenu();
		// Position 5 has no screen, so nothing starts, but the menu still closes.
		assertNull(tap(news, R.id.nav_list, 5));
		assertTrue(!news.getSlidingMenu().isMenuShowing());
	}
}
