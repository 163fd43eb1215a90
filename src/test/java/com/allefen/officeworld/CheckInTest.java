/*
 * Robolectric tests of CheckInActivity. TwoLineGeocoder answers every reverse lookup with one
 * fixed two-line address. locationManager and location set up the providers and a GPS fix. The
 * tests log in through Jobs, then check that a fix fills the screen, that a check-in stores its
 * state and reaches OfficeWorldServer, that a failed check-in can be retried, what happens with no
 * provider, and who is asked about sharing.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allefen.officeworld.server.OfficeWorldServer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering the shadow here puts it in place of every Geocoder the screen creates, so no lookup
 * leaves the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckInTest.TwoLineGeocoder.class)
public class CheckInTest {
	@Implements(Geocoder.class)
	public static class TwoLineGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, "1 Jalan Ampang");
			address.setAddressLine(1, "Kuala Lumpur");
			return Arrays.asList(address);
		}
	}

	/**
	 * GPS follows the argument and network is always off, so at most the GPS provider can deliver
	 * a fix.
	 */
	static LocationManager locationManager(boolean gps) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		return manager;
	}

	static Location location() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(3.158);
		location.setLongitude(101.712);
		// Four decimals let the test see the screen's rounding: 12.3456 is shown as "12.35m".
		location.setAccuracy(12.3456f);
		// Stamped now, so the fix counts as fresh.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private String text(CheckInActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void fixShowsAddressAndCheckInOpensMain() throws Exception {
		LocationManager manager = locationManager(true);
		// The intent that login opens is passed on, so the screen starts with the same extras it
		// would get in the app.
		CheckInActivity screen = Robolectric.buildActivity(CheckInActivity.class, Jobs.login("ben@allefen.example", "ben123")).setup().get();
		// The check-in button stays hidden until a fix has arrived.
		assertEquals(View.GONE, screen.findViewById(R.id.checkIn).getVisibility());
		shadowOf(manager).simulateLocation(location());
		// Idling the main looper delivers the simulated fix and runs the UI updates it posts.
		shadowOf(Looper.getMainLooper()).idle();
		// Each address line is followed by one space, which leaves a trailing space after the last
		// line.
		assertEquals("1 Jalan Ampang Kuala Lumpur ", text(screen, R.id.locationData));
		assertEquals("12.35m", text(screen, R.id.radiusData));
		assertEquals("Allefen Trading", text(screen, R.id.officeNameText));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.checkIn).getVisibility());

		// The check-in request runs off the main thread and ends with a toast, so the test waits
		// for that toast.
		Jobs.awaitToast(() -> screen.findViewById(R.id.checkIn).performClick());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		String checkinID = Jobs.prefs().getString("checkinID", null);
		// The open check-in the server files under the stored id belongs to the logged-in
		// employee.
		assertSame(OfficeWorldServer.employees.get("ben@allefen.example"), OfficeWorldServer.openCheckins.get(checkinID));
		assertEquals(true, Jobs.prefs().getBoolean("checkin", false));
		// Coordinates are stored as longs scaled by a million: 3.158 gives 3158000 and 101.712
		// gives 101712000.
		assertEquals(3158000, Jobs.prefs().getLong("latitude", 0));
		assertEquals(101712000, Jobs.prefs().getLong("longitude", 0));
		assertTrue(Jobs.prefs().getLong("checkinStart", 0) > 0);
	}

	@Test
	public void failedCheckInIsToldAndCanBeTriedAgain() throws Exception {
		LocationManager manager = locationManager(true);
		CheckInActivity screen = Robolectric.buildActivity(CheckInActivity.class, Jobs.login("ben@allefen.example", "ben123")).setup().get();
		shadowOf(manager).simulateLocation(location());
		shadowOf(Looper.getMainLooper()).idle();
		View checkIn = screen.findViewById(R.id.checkIn);
		// While the server answers 503 the click still ends in a toast, which is the failure
		// message.
		Jobs.whileDown(() -> Jobs.awaitToast(() -> checkIn.performClick()));
		assertEquals("Failed checkin, Please checkin again", ShadowToast.getTextOfLatestToast());
		// After a failure the button is enabled again, so the user can retry.
		assertTrue(checkIn.isEnabled());
	}

	@Test
	public void noProviderShowsTheToastAndKeepsFinding() throws Exception {
		locationManager(false);
		// Started without the login intent; with both providers off the screen only toasts and
		// keeps searching.
		CheckInActivity screen = Robolectric.setupActivity(CheckInActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Please enable"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.findingText).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.checkIn).getVisibility());
	}

	@Test
	public void sharingIsAskedOnceOfIndividualsAndNeverOfCompanies() throws Exception {
		Jobs.login("ben@allefen.example", "ben123");
		// Cleared before each start so a dialog left by an earlier screen is not read as this
		// one's.
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(CheckInActivity.class);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		Jobs.login("cara@mail.example", "cara123");
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(CheckInActivity.class);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(true, question.isShowing());
		// The negative answer, handled once the looper idles, stores askedPublic as true and
		// shareStatus as false, and that keeps the question from coming back.
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, Jobs.prefs().getBoolean("askedPublic", false));
		assertEquals(false, Jobs.prefs().getBoolean("shareStatus", true));

		ShadowAlertDialog.reset();
		Robolectric.setupActivity(CheckInActivity.class);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
