/*
 * Robolectric tests of sign-up. The signup helper opens the login screen, taps its sign-up button,
 * builds SignupActivity from the intent that tap started, fills in the three fields and submits.
 * It returns the next activity the sign-up screen started, which is null when sign-up fails. One
 * test follows a fresh account through login into CheckInActivity and checks the saved prefs; the
 * other shows that a taken email and an empty password both fail with the same toast.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
	private Intent signup(String name, String email, String password) throws Exception {
		Jobs.startServer();
		LoginFYPActivity login = Robolectric.setupActivity(LoginFYPActivity.class);
		login.findViewById(R.id.signupButton).performClick();
		// Built from the intent recorded on the login activity, so its extras arrive as they would
		// in the app.
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) signup.findViewById(R.id.nameData)).setText(name);
		((EditText) signup.findViewById(R.id.employeeIdData)).setText(email);
		((EditText) signup.findViewById(R.id.passwordData)).setText(password);
		Jobs.awaitToast(() -> signup.findViewById(R.id.signupButton).performClick());
		return shadowOf(signup).getNextStartedActivity();
	}

	@Test
	public void newAccountEndsLoggedInOnCheckIn() throws Exception {
		// The nanoTime suffix keeps the email unique, because the server keeps employees in memory
		// for the whole JVM and rejects an email it already holds.
		String email = "dan" + System.nanoTime() + "@mail.example";
		Intent toLogin = signup("Dan Koh", email, "dan123");
		assertEquals("dan123", toLogin.getStringExtra("password"));
		// A one-element array lets the lambda hand back the activity it builds.
		LoginFYPActivity[] login = new LoginFYPActivity[1];
		Jobs.awaitToast(() -> login[0] = Robolectric.buildActivity(LoginFYPActivity.class, toLogin).setup().get());
		assertEquals(CheckInActivity.class.getName(), shadowOf(login[0]).getNextStartedActivity().getComponent().getClassName());
		// The server files each new sign-up under the company whose name is "Individual".
		assertEquals("Individual", Jobs.prefs().getString("companyName", null));
		assertEquals(email, Jobs.prefs().getString("email", null));
	}

	@Test
	public void takenEmailOrEmptyFieldFails() throws Exception {
		// This address is expected to be registered already, so no activity starts and null comes
		// back.
		assertNull(signup("Ana Again", "ana@allefen.example", "x"));
		assertEquals("Failed sign up, Please try again", ShadowToast.getTextOfLatestToast());
		// A unique email with an empty password fails in the same way.
		assertNull(signup("No Password", "nopass" + System.nanoTime() + "@mail.example", ""));
		assertEquals("Failed sign up, Please try again", ShadowToast.getTextOfLatestToast());
	}
}
