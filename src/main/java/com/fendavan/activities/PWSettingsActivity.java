/*
 * Shows the settings screen: a fixed about page in a web view, plus a sliding left menu whose look
 * and list depend on the launching intent. The "logo" extra sets the mode. "reader" applies the
 * reader theme, logo, action bar background, menu layout and the application's main navigation
 * list, while any other value keeps the event menu and the event navigation list. Tapping a menu
 * row closes the menu and starts the activity that the matching PWApplication helper returns for
 * that row. The action bar home button opens the menu.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fendavan.PWApplication;
import com.fendavan.data.LeftNavigationItem;
import com.fendavan.data.PWLeftNavListAdapter;
import com.fendavan.lfw.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;

public class PWSettingsActivity extends SlidingActivity {
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The launching intent must carry a "logo" string extra, and only the exact value "reader"
		// switches the screen into reader mode.
		boolean reader = intent.getExtras().getString("logo").equals("reader");
		
		// The theme is set before setContentView so that the inflated layout uses it.
		if (reader) setTheme(R.style.Theme_PWReaderTheme);
		setContentView(R.layout.event_settings);
        setBehindContentView(R.layout.event_left_nav);
        final PWApplication pwApp = (PWApplication) getApplication();
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        ArrayList<LeftNavigationItem> navList = pwApp.getEventNavList();
        if (reader) {
        	actionBar.setIcon(getResources().getDrawable(R.drawable.brand_logo));
        	actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_tab_style_selected));
        	// Replaces the event menu layout set above, so in reader mode the behind view is the
        	// reader menu.
        	setBehindContentView(R.layout.reader_left_nav);
        	navList = pwApp.getNavList();
        }
         
        SlidingMenu sm = getSlidingMenu();
        // Leaves 60 pixels of the settings content visible at the edge when the menu slides open.
        sm.setBehindOffset(60);
        
        ArrayAdapter<LeftNavigationItem> adapter;
        if (reader) {
        	adapter = new PWLeftNavListAdapter(this, 0, navList);
        } else {
        	adapter = new PWLeftNavListAdapter(this, 0, navList);
        }
         
        ListView navListView = (ListView) findViewById(R.id.nav_list);
        navListView.setAdapter(adapter);
        
        navListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        			// The event link is always computed first and then replaced in reader mode, so
        			// the row position maps into the list shown in the menu. Either helper may
        			// return null for a row.
        			Intent intent = PWApplication.eventNavigationLinks(PWSettingsActivity.this, position);
        			if(reader){
        				intent = PWApplication.navigationLinks(PWSettingsActivity.this, position);
        			}
        			
        			// The menu closes on every tap, so a row with no target just dismisses it.
        			toggle();
        			if (intent != null) {
        				PWSettingsActivity.this.startActivity(intent);
        			}
        			
        	}
        });
        
        // load about html
        WebView wv = (WebView) findViewById(R.id.about_webview);
        // Fixed about page with a privacy policy link and open-source notices, styled white on
        // black.
        String data = "<html>\n<head></head>\n<body style=\"background-color: black; color: white;\">\n" +
        		"<p>Privacy Policy:<br>     <a href=\"http://www.publisher.example/index/privacy-policy.html\">www.publisher.example/index/privacy-policy.html</a></p>\n" +
        		"<p>This Application uses open source software:</p>\n" +
        		"<p>SlidingMenu<br/>Copyright 2012 Alex Sample<br/><br/>" +
        		"ActionBarSherlock<br/>Copyright 2012 Sam Example<br/><br/>" +
        		"ViewPagerIndicator<br/>Copyright 2012 Sam Example<br/><br/>" +
        		"OkHttp<br/>Copyright 2013 Square, Inc.<br/><br/>" +
        		"Picasso<br/>Copyright 2013 Square, Inc.<br/>" +
        		"</p>\n" +
        		"<p>\n" +
        		
        		"<p>Licensed under the <a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\">Apache License</a>, Version 2.0 (the \"License\");\n" +
        		"you may not use this file except in compliance with the License.\n" +
        		"You may obtain a copy of the License at<br><br>\n" +
        		
        		"<a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\">http://www.apache.org/licenses/LICENSE-2.0</a><br><br>\n" +
        		
        		"Unless required by applicable law or agreed to in writing, software\n" +
        		"distributed under the License is distributed on an \"AS IS\" BASIS,\n" +
        		"WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n" +
        		"See the License for the specific language governing permissions and\n" +
        		"limitations under the License.<br>\n" +
        		"</p>\n" +
				"</body>\n</html>";
        
        wv.loadData(data, "text/html", "utf-8");
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Every item is reported as handled. Only home acts, and it opens the sliding menu instead
		// of navigating up.
		switch(item.getItemId()) { 
		case android.R.id.home:
			showMenu();
			break;
		}
		return true;
	}
}
