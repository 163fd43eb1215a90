/*
 * Robolectric tests of BackgroundService. Each test writes the check-in prefs the service reads,
 * then starts the service and drains its own looper so that the service's work has finished before
 * the asserts run. One test shows that a check-out reminder appears for a 9-hour-old check-in but
 * not for a 7-hour-old one, and that tapping it opens splashActivity. The other shows that
 * location is requested only when the company is not "Individual", that the fix reaches the
 * in-memory server as the employee's coordinates, and that listening stops after that one fix.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.os.Looper;

import com.allefen.officeworld.server.OfficeWorldServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

	/** Starts the service as the alarm does and waits until its handler has run. */
	private void startService(String companyName, long hoursSinceCheckIn) {
		// checkinStart is now minus hours × 3600000 ms, so 9 hours gives now minus 32,400,000 ms;
		// commit() writes synchronously, so the service sees these values when it starts.
		Jobs.prefs().edit().putString("companyName", companyName).putString("email", "ben@allefen.example")
				.putLong("checkinStart", System.currentTimeMillis() - hoursSinceCheckIn * 3600000).commit();
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
		// The service's handler runs on the looper held in its private mServiceLooper field, so
		// idling only the main looper would leave its work unrun.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	@Test
	public void reminderIsPostedOnceTheMinimumHoursHavePassed() {
		CheckInTest.locationManager(false);
		startService("Allefen Trading", 7);
		// At 7 hours nothing is posted yet.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		startService("Allefen Trading", 9);
		// Reads the notification posted under id 0 on the same manager, which holds whatever both
		// starts posted.
		Notification reminder = shadowOf(notifications).getNotification(0);
		assertEquals("Check-out reminder", shadowOf(reminder).getContentTitle());
		assertEquals(splashActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void locationIsUploadedForCompaniesOnly() throws Exception {
		// The upload's result is read back from the server's in-memory employees, so the server
		// must be running first.
		Jobs.startServer();
		LocationManager manager = CheckInTest.locationManager(true);
		startService("Individual", 1);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

		startService("Allefen Trading", 1);
		shadowOf(manager).simulateLocation(CheckInTest.location());
		OfficeWorldServer.Employee ben = OfficeWorldServer.employees.get("ben@allefen.example");
		// The upload happens off the test thread, so the test polls until the server has parsed
		// and stored both values.
		Jobs.waitFor(() -> ben.latitude == 3158000 && ben.longitude == 101712000);
		// No listener is left after the fix arrives.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}
