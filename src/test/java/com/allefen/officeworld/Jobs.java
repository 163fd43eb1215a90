package com.allefen.officeworld;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.allefen.officeworld.server.OfficeWorldServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tests' one shared helper: the stand-in server, waiting for AsyncTasks, and logging in. */
class Jobs {
	static void startServer() throws Exception {
		OfficeWorldServer.start();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPreferences", 0);
	}

	/** Runs the main looper until the condition holds; the requests run on other threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Does the action, then runs the main looper until it has shown a toast. */
	static void awaitToast(Runnable action) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** Logs in through the login screen and returns the intent of the screen it opens, or null. */
	static Intent login(String email, String password) throws Exception {
		startServer();
		LoginFYPActivity login = Robolectric.setupActivity(LoginFYPActivity.class);
		((EditText) login.findViewById(R.id.employeeIdData)).setText(email);
		((EditText) login.findViewById(R.id.passwordData)).setText(password);
		awaitToast(() -> login.findViewById(R.id.loginButton).performClick());
		return shadowOf(login).getNextStartedActivity();
	}
}
