package com.allefen.officeworld;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.allefen.officeworld.server.OfficeWorldServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

	interface Step {
		void run() throws Exception;
	}

	/** Takes the steps while the stand-in server answers every request with 503. */
	static void whileDown(Step steps) throws Exception {
		OfficeWorldServer.unavailable = true;
		try {
			steps.run();
		} finally {
			OfficeWorldServer.unavailable = false;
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

	/** Opens the main screen and waits until its feed is loaded. */
	static ActivityController<MainActivity> openMain() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> main.get().mainListView.getAdapter() != null);
		return main;
	}

	/** The feed's row at this position: the values CommentDetailView takes as extras. */
	@SuppressWarnings("unchecked")
	static Map<String, String> row(MainActivity main, int position) {
		return (Map<String, String>) main.mainListView.getItemAtPosition(position);
	}

	/** Posts a status from the main screen's menu and returns the main screen once it shows it. */
	static MainActivity postStatus(String text) throws Exception {
		ActivityController<MainActivity> main = openMain();
		shadowOf(main.get()).clickMenuItem(R.id.menu_add);
		main.pause();
		Commentactivity post = Robolectric.buildActivity(Commentactivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		((EditText) post.findViewById(R.id.editCommentText)).setText(text);
		shadowOf(post).clickMenuItem(R.id.postButton);
		waitFor(() -> post.isFinishing());
		main.resume();
		waitFor(() -> main.get().mainListView.getCount() > 0 && text.equals(row(main.get(), 0).get("activityText")));
		return main.get();
	}
}
