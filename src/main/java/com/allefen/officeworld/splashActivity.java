package com.allefen.officeworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * First screen: opens the login, the check-in or the main screen, as the stored state calls for.
 */
public class splashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
		Class<?> next = LoginFYPActivity.class;
		if (appSettings.getBoolean("loginStatus", false)) {
			next = appSettings.getBoolean("checkin", false) ? MainActivity.class : CheckInActivity.class;
		}
		Intent mainIntent = new Intent().setClass(splashActivity.this, next);
		startActivity(mainIntent);
		finish();
	}
}
