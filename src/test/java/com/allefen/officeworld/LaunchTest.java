/*
 * Starts splashActivity from the app's launcher intent and reports which screen it opens next. One
 * test walks the stored preferences through three states and checks each choice.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Also the README's start command: opens the app from its launcher intent, with the server up. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private String launch() {
		// The launcher intent comes from the package manager, the one the device's launcher would
		// use.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.allefen.officeworld");
		splashActivity splash = Robolectric.buildActivity(splashActivity.class, launcher).setup().get();
		// The splash screen always finishes itself after starting the next screen.
		assertEquals(true, splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensTheScreenTheStoredStateCallsFor() throws Exception {
		Jobs.startServer();
		// With nothing stored the login screen opens; loginStatus alone gives check-in; adding
		// checkin gives the main screen.
		assertEquals(LoginFYPActivity.class.getName(), launch());
		Jobs.prefs().edit().putBoolean("loginStatus", true).commit();
		assertEquals(CheckInActivity.class.getName(), launch());
		Jobs.prefs().edit().putBoolean("checkin", true).commit();
		assertEquals(MainActivity.class.getName(), launch());
	}
}
