/*
 * On each update reads the latest-news database through the config, as the list screen does, and
 * builds one RemoteViews for every widget id.
 */
package com.fendavan.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fendavan.PWApplication;
import com.fendavan.activities.PWArticleActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.data.PWArticle;
import com.fendavan.lfw.R;
import com.fendavan.utils.PWConfigUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Home-screen widget: shows the newest latest-news headline and opens it in PWArticleActivity.
 */
public class PWAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PWApplication pwApp = (PWApplication) context.getApplicationContext();
		String localDBPath = new PWConfigUtil(context, pwApp).readConfig().get("latestnews-local-db-path");
		ArrayList<PWArticle> articles = PWNewsActivity.readArticles(localDBPath, "latestnews");
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pw_widget);
		// With no articles the headline keeps the layout's own text and gets no click action.
		if (!articles.isEmpty()) {
			PWArticle article = articles.get(0);
			views.setTextViewText(R.id.widget_headline, article.getTitle());
			Intent intent = new Intent(context, PWArticleActivity.class);
			intent.putExtra("fromWidget", true);
			// The article is identified by cloud id rather than parcelled, so the article screen
			// looks it up again.
			intent.putExtra("articleCloudId", article.getCloudId());
			intent.putExtra("baseurl", new File(localDBPath).getParent() + "/");
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras on each update, so a tap always opens the newest headline.
			views.setOnClickPendingIntent(R.id.widget_headline, PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
