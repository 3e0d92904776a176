/*
 * Plays one video from the intent's VIDEO_URL extra, shows VIDEO_TITLE in the action bar, and
 * reports the view to two analytics services. onCreate copies the keyvalue rows of the
 * application's configuration database into config. onStart, which the lifecycle runs after
 * onCreate, takes the SiteCatalyst account and the Flurry app key from that map. The Flurry
 * session opened in onStart is closed in onStop, and any action bar item returns to the video
 * list.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.lfw.R;

import java.util.HashMap;
import java.util.Map;

public class PWVideoPlayer extends SherlockActivity {
    private static final String TAG = "PWVideoPlayer";

    private AppMeasurement siteCat;
    protected Map<String, String> config;
    private PWApplication pwApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pwApp = (PWApplication) getApplication();

        // show action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.brand_logo); // set app action bar logo
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("VIDEO_TITLE")); // set action bar title
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_underline_color));

        // load configuration
        config = new HashMap<String, String>();
        // The database comes from PWApplication and is closed once its rows are copied, so later
        // code reads only the map.
        SQLiteDatabase configDatabase = pwApp.openConfigDatabase();
        String configValuesQuery = "SELECT * FROM keyvalue;";
        Cursor configCursor = configDatabase.rawQuery(configValuesQuery, null);
        if(configCursor.moveToFirst()){
            // Uses the same key and value columns and the same "~" to files-directory substitution
            // as the splash screen's load.
            while(!configCursor.isAfterLast()){
                config.put(configCursor.getString(1),
                        configCursor.getString(2).replaceAll("~", getFilesDir().getPath()));
                configCursor.move(1);
            }
        }
        configCursor.close();
        configDatabase.close();
        setContentView(R.layout.pw_video_player);

        // Requires the VIDEO_URL extra. Playback starts at once with standard controls attached.
        String videoUrl = getIntent().getStringExtra("VIDEO_URL");

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(videoUrl));

        // attach playback controls
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }

    /**
     * Handle the action bar item clicks by returning to the video list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Every item, not only home, finishes the player and reopens the video list.
    	 Intent intent = new Intent(this, PWVideosActivity.class);
	    	finish();
	    	startActivity(intent);
    	return true;
    }


    @Override
    protected void onStart(){
        super.onStart();

        siteCat = pwApp.getSiteCat();
        siteCat.account = config.get("sitecat-account");

        // For example, the app name "News" and the title "Goal" give "News Android Video - Goal".
        String pageName = this.getString(R.string.app_name) + " Android Video - " + getIntent().getStringExtra("VIDEO_TITLE");
        siteCat.pageName = pageName;
        siteCat.track();

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        String flurryAppKey = config.get("flurryAppKey");
        // Paired with onEndSession in onStop, so each visible period is one Flurry session.
        FlurryAgent.onStartSession(this, flurryAppKey);
        // Only the page view and event logging are guarded; an exception there is logged and the
        // screen carries on.
        try{
            FlurryAgent.onPageView();
            Map<String, String> params = new HashMap<String, String>();
            params.put("video title", getIntent().getStringExtra("VIDEO_TITLE"));
            FlurryAgent.logEvent("Video", params);
        } catch (Exception e){
            Log.e(TAG, "Flurry Exception: ", e);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
