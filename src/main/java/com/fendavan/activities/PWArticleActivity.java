/*
 * Shows one article's HTML in a WebView inside a sliding-menu activity. onCreate loads the
 * keyvalue config table into a map and finds the article, either by a widget's cloud id in the
 * latest news local database or from a parcelable extra. It then reads the article file from
 * baseUrl plus the article path, strips tags and 2x images, and loads the result. onStart fires a
 * postback request and an ad load on background tasks and opens a Flurry session that onStop
 * closes; onResume reports the page view to SiteCatalyst and Flurry. The options menu switches
 * sections, shares the article, sets the text size, or saves the article through ORMLite along
 * with its asset folder.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.data.LeftNavigationItem;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWDatabaseHelper;
import com.fendavan.data.PWLeftNavListAdapter;
import com.fendavan.lfw.R;
import com.fendavan.utils.PWAdUtil;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PWArticleActivity extends SlidingActivity{
	private static final String TAG = "PWArticleActivity";
	public static final String VIEW_ACTION = "com.fendavan.activities.PWArticleActivity.VIEW_ACTION";
	private String flurryEventID = "ArticleActivity";
	protected PWArticle article;
	protected String savedLocalPath;
	private AppMeasurement siteCat;
	private WebView webView;
	protected static String adhtml;
	private SharedPreferences prefs;
	/**
	 * Filled from the keyvalue table in onCreate and read later by onStart, onResume and the
	 * background tasks, so those all depend on onCreate having finished.
	 */
	protected Map<String, String> config;
	protected PWApplication pwApp;
	private boolean fromWidget;
	/**
	 * Directory prefix from the "baseurl" extra; the article path is appended to it to read the
	 * HTML file, and it also serves as the WebView's base so relative resources resolve.
	 */
	protected String baseUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_article_view);
		setBehindContentView(R.layout.reader_left_nav);
		setSlidingActionBarEnabled(true);
		
		SlidingMenu menu = getSlidingMenu();
		// Leaves 60 pixels of the content visible while the menu is open.
		menu.setBehindOffset(60);
		
		pwApp = (PWApplication) getApplication();
		ArrayList<LeftNavigationItem>  navList = pwApp.getNavList();
		PWLeftNavListAdapter adapter = new PWLeftNavListAdapter(this, 0, navList);
		ListView navListView = (ListView) findViewById(R.id.nav_list);
		navListView.setAdapter(adapter);
		navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The menu closes on every tap; a new activity starts only when navigationLinks
				// returns an Intent.
				Intent intent = PWApplication.navigationLinks(PWArticleActivity.this, position);
				toggle();
				if(intent!=null){
					startActivity(intent);
				}
			}
		});
		
		// Setup Action Bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.brand_logo);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_tab_style_selected));
		actionBar.setHomeButtonEnabled(true);
		
		// Phones are locked to portrait, while Honeycomb tablets keep rotation.
		if(!PWUiUtils.isHoneycombTablet(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Falls back to LATEST_NEWS when the extra is absent; VIDEO and any other value also get
		// the latest news title from the default case.
		int articleType = getIntent().getIntExtra("articleType", PWApplication.LATEST_NEWS);
		
		switch (articleType) {
		case PWApplication.LATEST_NEWS:
			actionBar.setTitle(R.string.latest_news);
			break;
		case PWApplication.MOST_VIEWED:
			actionBar.setTitle(R.string.most_viewed);
			break;
		case PWApplication.SAVED:
			actionBar.setTitle(R.string.saved);
			break;
		case PWApplication.CAT_ONE:
			actionBar.setTitle(R.string.category_one);
			break;
		default:
			actionBar.setTitle(R.string.latest_news);
		}
		
		config = new HashMap<String, String>();
		SQLiteDatabase configDatabase = pwApp.openConfigDatabase();
		String configValuesQuery = "SELECT * FROM keyvalue;";
		Cursor configCursor = configDatabase.rawQuery(configValuesQuery, null);
		
		// populate the config map
		if(configCursor.moveToFirst()){
			while(!configCursor.isAfterLast()){
				// Column 1 is taken as the key and column 2 as the value; each "~" in the value
				// becomes the app's files directory, so "~/saved/" turns into the files directory
				// path followed by "/saved/".
				config.put(configCursor.getString(1), configCursor.getString(2).replaceAll("~", getFilesDir().getPath()));
				// Advances one row; the loop stops once the cursor moves past the last row.
				configCursor.move(1);
			}						
		}
		configCursor.close();
		configDatabase.close();
		
		fromWidget = getIntent().getBooleanExtra("fromWidget", false);
		// Widget launches carry only a cloud id, so the article is read from the latest news local
		// database by idx. Other launches pass the whole article as a parcelable extra. If no row
		// matches, or the database is missing, the activity finishes.
		if(fromWidget) {
			String articleCloudId = getIntent().getStringExtra("articleCloudId");
			if(articleCloudId != null && articleCloudId.length() != 0) {
				String localDBPath = config.get("latestnews-local-db-path").replaceAll("~", this.getFilesDir().getPath());
				if( new File(localDBPath).exists()) {
					SQLiteDatabase database = SQLiteDatabase.openDatabase(localDBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					
					// The cloud id is bound to idx as a query argument, and only the first
					// matching row is used.
					Cursor cursor = database.rawQuery("Select * from article WHERE idx = ?", new String[]{articleCloudId});
					if(cursor.moveToFirst()) {
						article = new PWArticle(cursor, "latestnews");
					}
					cursor.close();
					database.close();
				}
			}
		} else { //Not from widget
			article = getIntent().getParcelableExtra("article");
		}
		// Finishing inside onCreate makes Android skip onStart and onResume, so the later
		// lifecycle methods that read article do not run with a null article.
		if(article == null) {
			finish();
			return;
		}
		baseUrl = getIntent().getStringExtra("baseurl");
		savedLocalPath = config.get("saved-local-path");
		webView = (WebView)findViewById(R.id.webview);
		
		PWFileUtility fileUtility = PWFileUtility.getPwFileUtility(this);
	    // For example, a baseUrl ending in "latest/" and an article path "123/index.html" read the
	    // file "latest/123/index.html" under that base.
	    String html = fileUtility.readFileIntoString(baseUrl + article.getArticlePath());
	    html = fileUtility.stripPWTags(html);
	    html = fileUtility.strip2xImages(html);
	    webView.loadDataWithBaseURL("file://"+baseUrl, html, "text/html", "UTF-8", null);	
	    
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// siteCat is fetched here rather than in onCreate; onResume always follows onStart, so it
		// can rely on the field being set.
		siteCat = pwApp.getSiteCat();
		prefs = getSharedPreferences(PWApplication.PREFERENCE_FILENAME, MODE_PRIVATE);
		//Update Cloud End
		ArticlePostBack task = new ArticlePostBack();
		task.execute();
		siteCat.account = config.get("sitecat-account");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		String flurryAppKey = config.get("flurryAppKey");
		// The session opened here is closed in onStop, keeping Flurry start and end calls paired
		// across each visible period.
		FlurryAgent.onStartSession(this, flurryAppKey);
			
		LoadAdAsync adTask = new LoadAdAsync();
		adTask.execute();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Stop Flurry Session
		FlurryAgent.onEndSession(this);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		//  SiteCatalyst
		siteCat.account = config.get("sitecat-account");
		// The page name is the article title prefixed with "Android - ".
		siteCat.pageName = "Android - " + this.article.getTitle();
		siteCat.track();
		try{
			FlurryAgent.onPageView();
			Map<String,String> params = new HashMap<String,String>();
			params.put("title", article.getTitle());
			FlurryAgent.logEvent(flurryEventID, params);
		} catch (Exception e){
			Log.e(TAG, "Flurry Exception: ", e);
		}
		
	}
	
	@Override
	 protected void onSaveInstanceState(Bundle outState) {
	  // Keep the ad HTML across restarts
	  super.onSaveInstanceState(outState);
	  // Saves the static ad HTML held by PWNewsActivity, not this class's own adhtml field.
	  if (PWNewsActivity.adhtml != null) {
	   outState.putString("adhtml", PWNewsActivity.adhtml);
		  
	  }
	 }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  // Reloads the saved ad HTML into the ad view and reassigns webView to it;
	  // onOptionsItemSelected looks up the article view again before changing text size, so the ad
	  // view never gets the zoom.
	  if (savedInstanceState.get("adhtml") != null) {
		webView = (WebView) findViewById(R.id.articleadwebview);
		webView.loadData((String) savedInstanceState.get("adhtml"),
				"text/html", "utf-8");
		webView.setVisibility(View.VISIBLE);
	  }
	  super.onRestoreInstanceState(savedInstanceState);
	 }

	/**
	 * doInBackground loads the ad only when online, using the URL stored in config under the key
	 * named by the article_advertisement string; onPostExecute then runs on the UI thread and
	 * fills the ad view only when loading succeeded. When offline adUtil stays null, but the
	 * result is false, so it is never touched.
	 */
	private class LoadAdAsync extends AsyncTask<URL, Integer, Boolean>{
		private PWAdUtil adUtil;
		@Override
		protected Boolean doInBackground(URL... urls) {
			if(pwApp.isOnline()){
				adUtil = new PWAdUtil(PWArticleActivity.this, getString(R.string.article_ad_string));
				return adUtil.loadAdvertisement(config.get(getString(R.string.article_advertisement)));
			}else{
				return false;
			}
		}
	
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if(aBoolean){
				if( PWUiUtils.isHoneycombTablet(PWArticleActivity.this)){
					webView = (WebView) findViewById(R.id.articleadwebview);
				} else {
					webView = (WebView) findViewById(R.id.articleadwebview);
				}
				adUtil.loadWebView(webView);
			}	
		}
	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.pw_article_menu, menu);	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{    
	    // Looked up again here because onRestoreInstanceState may have pointed webView at the ad
	    // view.
	    webView = (WebView) findViewById(R.id.webview);
	    WebSettings webSettings = webView.getSettings();
	        
        Intent intent = new Intent(this, PWNewsActivity.class);
        switch (item.getItemId()) {
        	case android.R.id.home:
        		// Toggle sliding menu
        		showMenu();
        		break;
	        case R.id.latestnews_tab:
	        	// Start the latest news activity
	            intent = new Intent(this, PWNewsActivity.class);
	            startActivity(intent);
	            break;
	        case R.id.mostviewed_tab:
	        	// Start the most viewed activity
	        	intent = new Intent(this, PWMostViewedActivity.class);
	            startActivity(intent);
	            break;
	        case R.id.saved_tab:
	        	// Start the saved activity
	        	intent = new Intent(this, PWSavedActivity.class);
	            startActivity(intent);              
	            break;  
	        case R.id.video_tab:
	        	// Start the Videos activity
	        	intent = new Intent(this, PWVideosActivity.class);
	            startActivity(intent);
	            break;
	        case R.id.share:
	        	// Initiate the share action
	        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
	        	shareIntent.setType("text/plain");
	        	shareIntent.putExtra(Intent.EXTRA_SUBJECT,this.article.getTitle());
	        	shareIntent.putExtra(Intent.EXTRA_TEXT, this.article.getContentUrl());
	        	this.startActivity(Intent.createChooser(shareIntent, "Share this Article"));
	            return true;            
	        // Opens the font submenu; the size items below handle the actual change.
	        case R.id.fonts:
				// Default Font Sub Menu
				return true;
	        case R.id.smallest:
	        	// ICS and later take a percentage zoom (50, 75, 100, 125 or 150); older versions
	        	// fall back to the matching TextSize step.
	        	if(PWUiUtils.atLeastICS()) {
	        		webSettings.setTextZoom(50);
	        	}else{
	        		webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
	        	}
	        	return true;
	        case R.id.smaller:	            
	            if(PWUiUtils.atLeastICS()) {
	        		webSettings.setTextZoom(75);
	        	}else{
	        		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	        	}
	            return true;
	        case R.id.medium:
	        	if(PWUiUtils.atLeastICS()) {
	        		webSettings.setTextZoom(100);
	        	}else{
	        		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	        	}
	        	return true;
	        case R.id.larger:
	        	if(PWUiUtils.atLeastICS()) {
	        		webSettings.setTextZoom(125);
	        	}else{
	        		webSettings.setTextSize(WebSettings.TextSize.LARGER);
	        	}
	        	return true;
	        case R.id.largest:
	        	if(PWUiUtils.atLeastICS()) {
	        		webSettings.setTextZoom(150);
	        	}else{
	        		webSettings.setTextSize(WebSettings.TextSize.LARGEST);
	        	}
	        	return true;
	        case R.id.save:
	        	// Saving runs off the UI thread, and a toast confirms it when the task returns
	        	// true.
	        	SaveArticle task = new SaveArticle();
				task.execute(article);    
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }

	    // Reached after the navigation cases that break out of the switch.
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves one article at most once, with its title as the duplicate check. If a row with the
	 * same title already exists, nothing is copied or written, but the task still returns true and
	 * the "Saved" toast appears. The ORMLite helper is released in the finally block whether the
	 * query succeeds or throws.
	 */
	private class SaveArticle extends AsyncTask<PWArticle, Integer, Boolean>{

		

		@Override
		protected Boolean doInBackground(PWArticle... arts) {
			
			try {
				Dao<PWArticle, Integer> dao;
				PWDatabaseHelper helper;
				
				helper = OpenHelperManager.getHelper(PWArticleActivity.this, PWDatabaseHelper.class);
				dao = helper.getPWArticleDataDao();
				ArrayList<PWArticle> artList = new ArrayList<PWArticle>();
				// Replaces the activity's article field with the argument, which is the same
				// article passed in by the save menu item.
				article = arts[0];
				SelectArg selectArg = new SelectArg();
				selectArg.setValue(article.getTitle());
			    artList = (ArrayList<PWArticle>) dao.queryForEq("title", selectArg);
				if(artList.isEmpty()){
					// Copy the article's asset folder into the saved folder
					PWFileUtility fileUtility = PWFileUtility.getPwFileUtility(PWArticleActivity.this);
					String articleAssetsPath;
					// Takes the directory part of the article path, so "123/index.html" copies the
					// "123" folder under baseUrl.
					articleAssetsPath = baseUrl + article.getArticlePath().substring(0, article.getArticlePath().lastIndexOf("/"));
					
				    fileUtility.copyFiles(articleAssetsPath, savedLocalPath+"data");   
					
					if(article != null){
						article.setSaved(true);
						// Marking the article as saved with type "saved" before createOrUpdate
						// keeps the stored row apart from the latest news copy.
						article.setArticleType("saved");
					} else{
						return false;
					}
					dao.createOrUpdate(article);
				}		
			} catch (SQLException e) {
				// A database error returns false, so no toast is shown.
				Log.e(TAG, "Exception: ", e);
				return false;
			} finally {
				OpenHelperManager.releaseHelper();
			}
		return true;
		}
		
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if(aBoolean){
				Toast.makeText(PWArticleActivity.this, "Saved - " + article.getTitle(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
	/**
	 * Sends a GET request to the configured postback URL with the article's cloud id appended
	 * directly, adding no separator. The stream is opened and closed without being read, so only
	 * the request itself matters. URL and IO errors are logged, and the task returns true in every
	 * case.
	 */
	private class ArticlePostBack extends AsyncTask<Integer, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Integer... params) {
			String postBackUrl = config.get("postback-url");			
			String contentID = article.getCloudId();
			Log.d(TAG, "Cloud ID for PostBack: " + contentID);
			Log.d(TAG, "POSTBACK URL: " + postBackUrl);
	        
	    	InputStream is = null;
	        try {
	        	URL url = new URL(postBackUrl + contentID);
	        	is = url.openStream ();
	        	if (is != null) {
	        		is.close();
	        	}
	        }catch(MalformedURLException e){
	    	 
	        	Log.e(TAG,"Exception: ",e);
	        	
	        }catch(IOException e){
	        	Log.e(TAG,"Exception: ",e);
	        }
	    	 
			
			return true;
		}
		
	}
	
}
