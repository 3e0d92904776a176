/*
 * Switches the inherited list screen to the most-viewed database, title and highlighted button by
 * setting listType before onCreate.
 */
package com.fendavan.activities;

import com.fendavan.PWApplication;

/**
 * The Most Viewed list: the Latest News list read from the most-viewed content database.
 */
public class PWMostViewedActivity extends PWNewsActivity {
	public PWMostViewedActivity() {
		listType = PWApplication.MOST_VIEWED;
	}
}
