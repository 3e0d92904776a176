/*
 * Drives the real startup path under Robolectric: the splash screen runs until it starts the next
 * activity, which is then built with that same intent and has its list rows printed.
 */
package com.fendavan;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fendavan.activities.PWSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app as a phone would: mvn -q test -Dtest=LaunchApp [-Dfiles=folder]. The folder stands
 * in for the phone's storage and is copied into the app's files folder first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		// Without -Dfiles, the sample phone folder is used.
		TestSupport.copyFolder(new File(System.getProperty("files", "stubs/phone")), RuntimeEnvironment.getApplication().getFilesDir());
		Activity splash = Robolectric.buildActivity(PWSplashScreenActivity.class).setup().get();
		Intent next = TestSupport.waitForStartedActivity(splash);
		// The class comes from the started intent's component, so whichever screen the splash
		// chose is the one built.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Started " + screen.getClass().getName());
		// Assumes that screen has an item_list view.
		ListView list = screen.findViewById(com.fendavan.lfw.R.id.item_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
	}
}
