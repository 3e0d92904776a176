/*
 * Holds app-wide state for the news reader: a fixed left navigation list built in the constructor,
 * cached article and video lists that activities store and read through getters and setters, and
 * an AppMeasurement tracker created in onCreate. onCreate must run before prefs or siteCat are
 * used, because openConfigDatabase reads the config database path from prefs and activities fetch
 * the tracker through getSiteCat. navigationLinks turns a navigation position into the Intent for
 * the matching activity. isOnline and isWifiOn query the ConnectivityManager.
 */
package com.fendavan;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.omniture.AppMeasurement;
import com.fendavan.activities.PWMostViewedActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.activities.PWSavedActivity;
import com.fendavan.activities.PWSettingsActivity;
import com.fendavan.activities.PWVideosActivity;
import com.fendavan.data.LeftNavigationItem;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWVideo;
import com.fendavan.lfw.R;

import java.util.ArrayList;

public class PWApplication extends Application {
	private static final String TAG = "PWApplication";
	public static final int AD_CONNECT_TIME_OUT = 3000;
	public static final int AD_READ_TIME_OUT = 10000;
	public static final String PREFERENCE_FILENAME = "PWNewsReaderPrefs";
	//Latest News 		= LATEST_NEWS 	 	= 0
	//Most Viewed 		= MOST_VIEWED 		= 1
	//Saved       		= SAVED 		= 2
	//Video    			= VIDEO 			= 3
	public final static int LATEST_NEWS = 0;
	public final static int MOST_VIEWED = 1;
	public final static int SAVED = 2;
	public final static int VIDEO = 3;
	public final static int CAT_ONE = 4;
	public static int ARTICLE_INDEX = 0;
	public static String ACTION_PREVIOUS_ARTICLE = "ActionPreviousArticle";
	public static String ACTION_NEXT_ARTICLE = "ActionNextArticle";
	public static String ACTION_VIEW_ARTICLE = "ActionViewArticle";
	public static boolean needsConfig = false;
	
	/**
	 * SharedPreferences for the application
	 */
	protected SharedPreferences prefs;
	// List of all left nav items
	private ArrayList<LeftNavigationItem> navList = new ArrayList<LeftNavigationItem>();
	/**
	 * These caches stay null until a setter runs, so getters return null before an activity has
	 * stored a list.
	 */
	private ArrayList<PWArticle> newsArticleList;
	private ArrayList<PWArticle> viewedArticleList;
	private ArrayList<PWArticle> catOneArticleList;
	private ArrayList<PWVideo> videosList;
	/**
	 * Created in onCreate, so getSiteCat returns null before then; PWArticleActivity sets account
	 * and pageName on this shared object for each screen it tracks.
	 */
	private AppMeasurement siteCat;
	
	private String eventDatabasePath;
	private ArrayList<LeftNavigationItem> eventNavList;
	private ArrayList<String> eventDaysIndex;
	
	/**
	 * The add order fixes each entry's list position, which must stay in step with the position
	 * constants and the cases in navigationLinks; for example, tapping the fourth entry, "Videos",
	 * gives position 3 (VIDEO) and opens PWVideosActivity.
	 */
	public PWApplication(){
		// Latest News
		navList.add(new LeftNavigationItem(R.drawable.newspaper, "Latest News"));
		// Most Viewed
		navList.add(new LeftNavigationItem(R.drawable.light_mostviewed_icon, "Most Viewed"));
		// Saved
		navList.add(new LeftNavigationItem(R.drawable.light_saved_icon, "Saved"));
		// Videos
		navList.add(new LeftNavigationItem(R.drawable.film, "Videos"));
		// Settings
		navList.add(new LeftNavigationItem(R.drawable.reader_about_icon, "About"));
		
	}
	@Override
	public void onCreate(){
		super.onCreate();
		// Activities open the same file by PREFERENCE_FILENAME.
		prefs = getSharedPreferences(PREFERENCE_FILENAME, MODE_PRIVATE);
		// One tracker per application process, with its tracking server and prop10 set once here.
		siteCat = new AppMeasurement(this);
		siteCat.trackingServer = "metrics.newsreader.example";
		siteCat.prop10 = getString(R.string.site_cat_prop10);
		
	}
	
	@Override
	public void onTerminate(){
		super.onTerminate();
	}
	
	public ArrayList<PWArticle> getCatOneArticleList() {
		return catOneArticleList;
	}
	public void setCatOneArticleList(ArrayList<PWArticle> catOneArticleList) {
		this.catOneArticleList = catOneArticleList;
	}
	public ArrayList<PWArticle> getNewsArticleList() {
		return newsArticleList;
	}
	public void setNewsArticleList(ArrayList<PWArticle> newsArticleList) {
		this.newsArticleList = newsArticleList;
	}
	public ArrayList<PWArticle> getViewedArticleList() {
		return viewedArticleList;
	}
	public void setViewedArticleList(ArrayList<PWArticle> viewedArticleList) {
		this.viewedArticleList = viewedArticleList;
	}
	public ArrayList<PWVideo> getVideosList() {
		return videosList;
	}
	public void setVideosList(ArrayList<PWVideo> videosList) {
		this.videosList = videosList;
	}
	public AppMeasurement getSiteCat() {
		return siteCat;
	}
	public ArrayList<String> getEventDaysIndex() {
		return eventDaysIndex;
	}
	public void setEventDaysIndex(ArrayList<String> eventDaysIndex) {
		this.eventDaysIndex = eventDaysIndex;
	}
	public ArrayList<LeftNavigationItem> getNavList() {
		return navList;
	}
	public void setNavList(ArrayList<LeftNavigationItem> navList) {
		this.navList = navList;
	}
	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline(){
    	ConnectivityManager cm = 
    	        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	    if (netInfo != null && netInfo.isConnected()) {
    	        return true;
    	    }
    	    return false;
    }
	
	public boolean isWifiOn(){
		// Get the reference to the connectivity manager
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the Wi-Fi network itself, whether or not it is the active network.
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
	
	/**
	 * Returns null for any position outside 0 to 4, so callers must check for null before starting
	 * the Intent, as PWArticleActivity's navigation listener does.
	 */
	public static Intent navigationLinks(Context context, int position) {
		Intent intent = null;
		switch (position) {
		// Latest News
		case LATEST_NEWS:
			intent = new Intent(context, PWNewsActivity.class);
			break;
		// Most Viewed
		case MOST_VIEWED:
			intent = new Intent(context, PWMostViewedActivity.class);
			break;
		// Saved
		case SAVED:
			intent = new Intent(context, PWSavedActivity.class);
			break;
		// Video
		case VIDEO:
			intent = new Intent(context, PWVideosActivity.class);
			break;
		// Settings
		case 4:
			intent = new Intent(context, PWSettingsActivity.class);
			// Position 4 is the "About" entry in navList; it opens the settings screen with a
			// "logo" extra set to "reader".
			intent.putExtra("logo", "reader");
			break;
		default:
			break;
		}
		return intent;

	}
	
	
	
	/*
	 * Opens the config database read-only
	 */
	public SQLiteDatabase openConfigDatabase()
	{
		// The path comes from the "configDatabasePath" preference, so prefs must already be loaded
		// by onCreate; the caller owns the returned database and must close it, as
		// PWArticleActivity does after reading its keyvalue table.
		Log.d(TAG, "CONFIG-DB-PATH: " + prefs.getString("configDatabasePath", ""));
		return SQLiteDatabase.openDatabase(prefs.getString("configDatabasePath", ""), null, SQLiteDatabase.OPEN_READONLY |  SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
	/**
	 * Returns the same navList object that getNavList returns.
	 */
	public ArrayList<LeftNavigationItem> getEventNavList(){
		
		return navList;
	}
	
	/**
	 * Returns null for every position.
	 */
	public static  Intent eventNavigationLinks(Context context, int position)
	{
		Intent intent = null;	
		
		return intent;
		
	}
}
