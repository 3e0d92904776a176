/*
 * Shows the splash image and counts launches in shared preferences. On each start it runs two
 * background tasks: one resolves the brand configuration database, the other fetches an HTML
 * splash advertisement. When the configuration arrives, its key-value rows fill the shared config
 * map, the splash delay is read from it, and a once-per-second timer decides when to open the news
 * screen. Until adLoaded is set, the timer waits up to TIMEOUT for the ad; once it is set, the
 * timer waits the splash delay instead. onStop finishes the activity, so the splash is never
 * returned to.
 */
package com.fendavan.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fendavan.PWApplication;
import com.fendavan.lfw.R;
import com.fendavan.receivers.PWAppWidgetProvider;
import com.fendavan.utils.PWConfigUtil;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PWSplashScreenActivity extends Activity {
    private static final String TAG = "PWSplashScreenActivity";

    private SQLiteDatabase configDB;
    protected Map<String, String> config;

    /**
     * Set when the configuration task starts. Together with stopConfigTimer it gives configTime,
     * the milliseconds from that task's onPreExecute to its onPostExecute.
     */
    protected long startConfigTimer; // in milliseconds
    protected long stopConfigTimer;
    protected long configTime;

    /**
     * Serves as both the timer's first delay and its period, and each tick adds it to the timer's
     * counters.
     */
    protected static long INTERVAL = 1000;   // 1 second
    /**
     * Longest wait for an ad: with no ad, the tenth tick (10 x 1000 ms) opens the news screen.
     */
    protected static long TIMEOUT = 10000;  // 10 seconds max

    private PWApplication pwApp;

    private SharedPreferences prefs;
    protected WebView webView;
    /**
     * Cleared when the ad task starts and set only in its successful onPostExecute. The timer
     * thread reads it to choose between the timeout and the ad delay.
     */
    protected boolean adLoaded;
    /**
     * Created only after the configuration has loaded while the splash is still live; onDestroy
     * cancels it.
     */
    private Timer timer;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pw_splash_screen);
        pwApp = (PWApplication) getApplication();
        prefs = getSharedPreferences(PWApplication.PREFERENCE_FILENAME, MODE_PRIVATE);
        // A missing key means this is the first launch.
        boolean firstRun = prefs.getBoolean("firstRun", true);
        if (PWUiUtils.isHoneycombTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((ImageView) findViewById(R.id.header_logo_view)).setBackgroundResource(R.drawable.splash_portrait);
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (firstRun) {
            editor.putBoolean("firstRun", false);
            editor.putInt("numberOfLaunches", 1);
            long installDate = System.currentTimeMillis();
            editor.putLong("firstLaunchDate", installDate);
            editor.commit();
            if (PWUiUtils.atLeastHoneycomb()) {
                // first run on honeycomb+, enable the homescreen widget
                PackageManager pm = getPackageManager();
                ComponentName cn  = new ComponentName(getApplicationContext(), PWAppWidgetProvider.class);
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
            }
        } else {
            // Counts later launches, so a stored 4 becomes 5. The default of 1 matches the value
            // written on the first run.
            int numberOfLaunches = prefs.getInt("numberOfLaunches", 1);
            numberOfLaunches++;
            editor.putInt("numberOfLaunches", numberOfLaunches);
            editor.commit();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Both tasks start on every onStart. The ad task reads config, which the configuration
        // task replaces in onPreExecute and fills in onPostExecute.
        new UpdateConfiguration().execute();
        new LoadAdAsync().execute();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(configDB != null && configDB.isOpen()){
            configDB.close();
        }
        // Finishing on stop means that opening the news screen or leaving the app ends the splash,
        // so it is not shown again and onDestroy stops the timer.
        this.finish();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops the switch to the news screen once the splash is gone.
        if(timer != null){
            timer.cancel();
        }
    }

    private class LoadAdAsync extends AsyncTask<URL, Integer, Boolean> {

        private static final String TAG = "PWSplashScreenActivity#loadAdAsync";

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            adLoaded = false;
        }

        @Override
        protected Boolean doInBackground(URL... params) {
            // load remote splash screen advertisement
        	// if not data connection then ignore
            if (pwApp.isOnline()){
                InputStream in = null;
                try {
                    // Reassigns the activity's prefs field, which onPostExecute uses to read the
                    // stored ad back.
                    prefs = getSharedPreferences(PWApplication.PREFERENCE_FILENAME, MODE_PRIVATE);
                    String splashAdUrl = prefs.getString("splashAdUrl", null);
                    // A non-empty config overrides the saved URL even when it has no
                    // splash-advertisement key. A null result falls back to the string resource.
                    if(config != null && !config.isEmpty()){
                        splashAdUrl = config.get("splash-advertisement");
                    }
                    if(splashAdUrl == null){
                        splashAdUrl = getResources().getString(R.string.splash_ad_default);
                    }
                    URL adUrl = new URL(splashAdUrl);
                    in = adUrl.openStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    String htmltemplate = "<html><head></head><body style=\"margin:0; text-align: center;\"><content></body></html>";
                    StringBuilder contents = new StringBuilder();
                    // readLine drops line breaks, so the body is joined into one line before it
                    // replaces the <content> placeholder in the centred template.
                    while((line = br.readLine()) != null){
                        contents.append(line);
                    }
					
                    SharedPreferences.Editor editor = prefs.edit();
					
                    String newhtml = htmltemplate.replace("<content>", contents.toString());
                    // The wrapped HTML reaches onPostExecute through preferences; the task result
                    // only signals success.
                    editor.putString("splashAdString", newhtml);
                    editor.commit();
                    in.close();

                    return true;
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Exception: ", e);
                    return false;
                } catch (IOException e) {
                    Log.e(TAG, "Exception: ", e);
                    return false;
                } finally {
                    try {
                        if(in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            // When offline the task also returns false, so no ad is shown and the splash lasts the
            // full timeout.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                webView = (WebView) findViewById(R.id.splashad);
                webView.clearCache(false);
                webView.clearView();
                String html = prefs.getString("splashAdString", "");
                // An ad whose markup contains empty.gif is not displayed, but adLoaded is still
                // set, so the timer waits the splash delay rather than the timeout.
                if (!html.contains("empty.gif")) {
                    webView.loadData(html, "text/html", "utf-8");
                    webView.setVisibility(View.VISIBLE);
                    webView.bringToFront();
                }
                adLoaded = true;
            }
        }

    }  // PWSplashScreenActivity#LoadAdAsync

    /**
     * AsyncTask that loads the brand configuration and schedules the switch to the news screen.
     */
    private class UpdateConfiguration extends AsyncTask<URL, Integer, Boolean> {

        private static final String TAG = "PWCloudConfiguration";
        private ProgressDialog pd;
        private boolean needsUpdate;
        /**
         * These inner prefs and pwApp fields shadow the activity's fields of the same names.
         */
        private SharedPreferences prefs;
        private PWConfigUtil configUtil;
        private PWApplication pwApp;
        private PWFileUtility fileUtility;
        private File configFile;
        private long duration;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            startConfigTimer = System.currentTimeMillis();
            pwApp = (PWApplication) getApplicationContext();
            fileUtility = PWFileUtility.getPwFileUtility(PWSplashScreenActivity.this);
            prefs = getSharedPreferences(PWApplication.PREFERENCE_FILENAME, MODE_PRIVATE);
            // Synchronized, as the ad task reads it on its own thread while this task fills it.
            config = Collections.synchronizedMap(new HashMap<String, String>());
            configUtil = new PWConfigUtil(getApplicationContext(), pwApp);
            // Default of 3 seconds, replaced by the configured splashdelay in onPostExecute.
            duration = 3000;
        }

        @Override
        protected Boolean doInBackground(URL... params) {
            try {
                SharedPreferences.Editor editor = prefs.edit();

                // The version check runs on every start, before the online test.
                needsUpdate = !configUtil.isAtLatestVersion(getResources().getString(R.string.brand_config_ver_url));

                if(pwApp.isOnline() && needsUpdate) {
                    configFile = configUtil.downloadConfig(new URL(getResources().getString(R.string.brand_config_url)));
                } else {
                    // When offline or already current, reuses the local file, or copies the
                    // bundled raw config.db into a file when none exists yet.
                    configFile = new File(pwApp.getFilesDir() + "/" + getString(R.string.local_config_file_name));
                    if(!configFile.exists()) {
                        configFile = fileUtility.readRawResourceIntoFile("config.db", R.raw.config);
                    }
                }

                // The path and version are recorded only when the file exists. The version is
                // copied from tempConfigVersion, or is "not found" when that key is absent.
                if (configFile.exists()) {
                    editor.putString("configDatabasePath", configFile.getPath());
                    editor.putString("currentConfigVersion", prefs.getString(
                            "tempConfigVersion", "not found"));
                    editor.commit();
                }
            } catch (MalformedURLException e){
                Log.e(TAG, "PWCONFIG - Malformed URL for brand binary", e);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            stopConfigTimer = System.currentTimeMillis();
            configTime = stopConfigTimer - startConfigTimer;

            // Opens read-only the path saved in preferences, falling back to this run's file.
            configDB = SQLiteDatabase.openDatabase(prefs.getString("configDatabasePath", configFile.getPath()), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            String configValuesQuery = "SELECT * FROM keyvalue;";
            Cursor configCursor = configDB.rawQuery(configValuesQuery, null);
            if(configCursor.moveToFirst()){
                while(!configCursor.isAfterLast()){
                    // Column 1 holds the key and column 2 the value. Each "~" in a value becomes
                    // the files directory path, so "~/logo.png" turns into <filesDir>/logo.png.
                    config.put(configCursor.getString(1),
                            configCursor.getString(2).replaceAll("~", getFilesDir().getPath()));
                    configCursor.move(1);
                }
            }
            configCursor.close();
            configDB.close();

            // splashdelay is in seconds and must be numeric: "5" gives 5000 ms of ad display.
            duration = (Long.parseLong(config.get("splashdelay")) * 1000);
            SharedPreferences.Editor editor = prefs.edit();
            // Saves the ad URL so a later ad task whose config is still empty can fall back to it.
            editor.putString("splashAdUrl", config.get("splash-advertisement"));
            editor.commit();

            TimerTask scanTask = new TimerTask() {
                // Both counters start at 0 and are touched only on the timer thread.
                long elapsed;
                long adDuration;

                @Override
                public void run() {
                    elapsed += INTERVAL;
                    try {
                        // Trace with a duration of 3000: if the ad has loaded by the second tick,
                        // adDuration reaches 1000, 2000 and 3000 on ticks two to four, and the
                        // news screen opens at four seconds. With no ad it opens on the tenth
                        // tick.
                        if(elapsed >= TIMEOUT && !adLoaded) {
                            Intent intent = new Intent(PWSplashScreenActivity.this, PWNewsActivity.class);
                            startActivity(intent);
                            // cancel() stops only this task; the Timer itself is cancelled in
                            // onDestroy after onStop finishes the splash.
                            cancel();
                        } else if (adLoaded) {
                            adDuration += INTERVAL;
                            if (adDuration >= duration) {
                                Intent intent = new Intent(PWSplashScreenActivity.this, PWNewsActivity.class);
                                startActivity(intent);
                                cancel();
                            }
                        }
                    } catch (Error e) {
                        Log.d("PWCloudConfiguration", "SPLASH-TEST, " + e);
                    }
                }
            };
            if(isFinishing()){
                // The splash was left before its config loaded, so no news screen follows it.
                return;
            }
            timer = new Timer();
            // Fixed-rate ticks every INTERVAL, the first one INTERVAL after scheduling.
            timer.scheduleAtFixedRate(scanTask, INTERVAL, INTERVAL);
            
        }

    } // PWSplashScreenActivity#UpdateConfiguration
}
