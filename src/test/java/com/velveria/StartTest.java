package com.velveria;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher that the manifest names opens on its start screen. The MediaStore
 * stand-in is registered, and holds no recent screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheStartScreen() {
		Shots.registerMediaStore();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velveria");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.startmune).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ask_lo).getVisibility());
		assertEquals(MainActivity.S_start, activity.m_state);
	}
}
