/*
 * Builds a list screen in onCreate: the sliding nav from the application's nav list, then the
 * action bar title and highlighted bottom button chosen by listType, then the rows from
 * loadTitles. loadTitles fills articles and baseUrl, and openItem later reads them by row
 * position, so both must stay aligned with the shown titles. Subclasses set listType in their
 * constructor, which runs before onCreate, and may override loadTitles and openItem. readArticles
 * is also used outside the activity to read a content database.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fendavan.PWApplication;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWLeftNavListAdapter;
import com.fendavan.lfw.R;
import com.fendavan.utils.PWConfigUtil;
import com.fendavan.utils.PWNavUtil;
import com.slidingmenu.lib.app.SlidingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The Latest News list, with the sliding left nav and the bottom buttons. The other lists extend
 * it and set listType; a tapped article opens in PWArticleActivity.
 */
public class PWNewsActivity extends SlidingActivity {
	/** The HTML of the ad last shown, kept by the article screen across a restart. */
	public static String adhtml;
	/**
	 * Set by this initializer first, then overwritten in a subclass constructor; onCreate reads
	 * the final value.
	 */
	protected int listType = PWApplication.LATEST_NEWS;
	protected PWApplication pwApp;
	protected Map<String, String> config;
	protected ArrayList<PWArticle> articles = new ArrayList<PWArticle>();
	protected String baseUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_list_view);
		setBehindContentView(R.layout.reader_left_nav);
		getSlidingMenu().setBehindOffset(60);

		pwApp = (PWApplication) getApplication();
		ListView navListView = (ListView) findViewById(R.id.nav_list);
		navListView.setAdapter(new PWLeftNavListAdapter(this, 0, pwApp.getNavList()));
		navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The menu closes on every tap; a position with no screen gives a null intent, so
				// nothing starts.
				Intent intent = PWApplication.navigationLinks(PWNewsActivity.this, position);
				toggle();
				if (intent != null) {
					startActivity(intent);
				}
			}
		});

		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.brand_logo);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		PWNavUtil navUtil = new PWNavUtil(this, (Button) findViewById(R.id.latestnews_button),
				(Button) findViewById(R.id.mostviewed_button), (Button) findViewById(R.id.saved_button),
				(Button) findViewById(R.id.video_button));
		// Any value other than the three named cases, LATEST_NEWS included, gets the Latest News
		// title and the first button.
		switch (listType) {
		case PWApplication.MOST_VIEWED:
			actionBar.setTitle(R.string.most_viewed);
			navUtil.highLightButtonTwo();
			break;
		case PWApplication.SAVED:
			actionBar.setTitle(R.string.saved);
			navUtil.highLightButtonThree();
			break;
		case PWApplication.VIDEO:
			actionBar.setTitle(R.string.videos);
			navUtil.highLightButtonFour();
			break;
		default:
			actionBar.setTitle(R.string.latest_news);
			navUtil.highLightButtonOne();
		}

		// The config must be read before loadTitles, which takes its database paths from it.
		config = new PWConfigUtil(this, pwApp).readConfig();
		ListView listView = (ListView) findViewById(R.id.item_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, loadTitles()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				openItem(position);
			}
		});
	}

	/**
	 * Reads the list's content database; baseUrl is the folder that holds it.
	 */
	protected ArrayList<String> loadTitles() {
		// Only MOST_VIEWED picks the most-viewed path; every other listType reads the latest-news
		// database unless a subclass overrides this method.
		String localDBPath = config.get(listType == PWApplication.MOST_VIEWED ? "mostviewed-local-db-path" : "latestnews-local-db-path");
		// For a database at files/latestnews/a.db this gives files/latestnews/, the folder that
		// openItem passes on as baseurl.
		baseUrl = new File(localDBPath).getParent() + "/";
		articles = readArticles(localDBPath, listType == PWApplication.MOST_VIEWED ? "mostviewed" : "latestnews");
		return titles(articles);
	}

	protected void openItem(int position) {
		Intent intent = new Intent(this, PWArticleActivity.class);
		// The position indexes articles directly, which works because the titles were built from
		// this list in the same order.
		intent.putExtra("article", articles.get(position));
		intent.putExtra("baseurl", baseUrl);
		intent.putExtra("articleType", listType);
		startActivity(intent);
	}

	protected static ArrayList<String> titles(ArrayList<PWArticle> articles) {
		ArrayList<String> titles = new ArrayList<String>();
		for (PWArticle article : articles) {
			titles.add(article.getTitle());
		}
		return titles;
	}

	/**
	 * The articles of a content database, in its order; none when the file is missing.
	 */
	public static ArrayList<PWArticle> readArticles(String localDBPath, String articleType) {
		ArrayList<PWArticle> list = new ArrayList<PWArticle>();
		// A missing file gives an empty list, so the screen shows no rows rather than failing.
		if (!new File(localDBPath).exists()) {
			return list;
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(localDBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.rawQuery("SELECT * FROM article", null);
		while (cursor.moveToNext()) {
			// Each row becomes one article tagged with articleType, in the order the query
			// returns.
			list.add(new PWArticle(cursor, articleType));
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * The home button opens the sliding menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			showMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
