/*
 * Logs in through the login screen via Jobs and checks what a correct and a wrong password leave
 * in the shared preferences.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void rightPasswordStoresTheSessionAndOpensCheckIn() throws Exception {
		// A correct password opens the check-in screen and stores the session, account and company
		// values.
		assertEquals(CheckInActivity.class.getName(), Jobs.login("ana@allefen.example", "ana123").getComponent().getClassName());
		SharedPreferences prefs = Jobs.prefs();
		// Only the length of the session id is fixed: 32 characters.
		assertEquals(32, prefs.getString("sessionID", "").length());
		assertEquals("ana@allefen.example", prefs.getString("email", null));
		assertEquals("1", prefs.getString("companyID", null));
		assertEquals("Allefen Trading", prefs.getString("companyName", null));
		assertEquals("Ana Lim", prefs.getString("employeeName", null));
	}

	@Test
	public void wrongPasswordStoresNothing() throws Exception {
		// login returns null because a refused login starts no screen.
		assertNull(Jobs.login("ana@allefen.example", "wrong"));
		assertEquals("Failed login, Please login again", ShadowToast.getTextOfLatestToast());
		// A refused login writes no session id.
		assertFalse(Jobs.prefs().contains("sessionID"));
	}
}
