/*
 * Robolectric tests of MainActivity and Commentactivity against OfficeWorldServer. They check the
 * feed's order and rows, the extras a row click passes on, the single scheduled alarm, the rules
 * for posting a status, and check-out.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allefen.officeworld.server.OfficeWorldServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void postedStatusLeadsTheFeedAndItsRowOpensComments() throws Exception {
		Jobs.login("ana@allefen.example", "ana123");
		// Two posts in a row show that the newest status leads the feed.
		Jobs.postStatus("Reading the Q3 figures");
		MainActivity main = Jobs.postStatus("Working on the Q3 report");
		Map<String, String> row = Jobs.row(main, 0);
		assertEquals("status", row.get("activityType"));
		assertEquals("Ana Lim", row.get("employeeName"));
		int rows = main.mainListView.getCount();
		// The feed shows every activity the server holds for company "1", no more and no fewer.
		assertEquals(OfficeWorldServer.activities.stream().filter(a -> a.companyID.equals("1")).count(), rows);
		assertEquals("Reading the Q3 figures", Jobs.row(main, 1).get("activityText"));

		main.mainListView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CommentDetailView.class.getName(), detail.getComponent().getClassName());
		// These six keys reach CommentDetailView unchanged from the row.
		for (String key : new String[] { "employeeName", "activityDate", "activityText", "activityType", "employeePicUrl", "activityId" }) {
			assertEquals(row.get(key), detail.getStringExtra(key));
		}
		// The main screen was created twice, once per postStatus, yet only one alarm is scheduled.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
	}

	@Test
	public void statusRulesEmptyTextSharingAndRefusal() throws Exception {
		Jobs.login("cara@mail.example", "cara123");
		// Presetting askedPublic keeps the sharing question from showing, and shareStatus false
		// makes the post private.
		Jobs.prefs().edit().putBoolean("askedPublic", true).putBoolean("shareStatus", false).commit();
		Jobs.postStatus("Private note");
		assertFalse(OfficeWorldServer.activities.get(OfficeWorldServer.activities.size() - 1).shared);

		Commentactivity post = Robolectric.setupActivity(Commentactivity.class);
		shadowOf(post).clickMenuItem(R.id.postButton);
		// Empty text is refused on the device with a toast, before any request.
		assertEquals("Please type the comment", ShadowToast.getTextOfLatestToast());

		// An expired session makes the server refuse the post, which shows the failure toast.
		Jobs.prefs().edit().putString("sessionID", "expired").commit();
		((EditText) post.findViewById(R.id.editCommentText)).setText("Refused");
		shadowOf(post).clickMenuItem(R.id.postButton);
		// The post runs off the main thread, so the test waits for the toast to appear.
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed"));
		assertEquals("Failed to update status, Please try again later", ShadowToast.getTextOfLatestToast());
		Jobs.whileDown(() -> {
			shadowOf(post).clickMenuItem(R.id.postButton);
			Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed"));
		});
		// After both failures the screen stays open with its text field shown.
		assertFalse(post.isFinishing());
		assertEquals(View.VISIBLE, post.findViewById(R.id.editCommentText).getVisibility());
	}

	@Test
	public void checkOutClosesTheCheckInOnce() throws Exception {
		Jobs.login("ana@allefen.example", "ana123");
		Jobs.prefs().edit().putBoolean("checkin", true).commit();
		android.location.LocationManager manager = CheckInTest.locationManager(true);
		CheckInActivity checkIn = Robolectric.setupActivity(CheckInActivity.class);
		shadowOf(manager).simulateLocation(CheckInTest.location());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Jobs.awaitToast(() -> checkIn.findViewById(R.id.checkIn).performClick());
		String checkinID = Jobs.prefs().getString("checkinID", null);

		MainActivity main = Jobs.openMain().get();
		// A check-out that fails shows the same toast text as a failed check-in.
		Jobs.whileDown(() -> Jobs.awaitToast(() -> shadowOf(main).clickMenuItem(R.id.menu_checkout)));
		assertEquals("Failed checkin, Please checkin again", ShadowToast.getTextOfLatestToast());
		Jobs.awaitToast(() -> shadowOf(main).clickMenuItem(R.id.menu_checkout));
		assertEquals("Success Checkout", ShadowToast.getTextOfLatestToast());
		// A successful check-out removes the open check-in on the server, clears checkin and opens
		// the check-in screen.
		assertFalse(OfficeWorldServer.openCheckins.containsKey(checkinID));
		assertFalse(Jobs.prefs().getBoolean("checkin", true));
		assertEquals(CheckInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A second check-out is refused because the check-in is already closed, and afterwards the
		// stored checkin flag reads true.
		Jobs.awaitToast(() -> shadowOf(main).clickMenuItem(R.id.menu_checkout));
		assertEquals("Failed checkin, Please checkin again", ShadowToast.getTextOfLatestToast());
		assertTrue(Jobs.prefs().getBoolean("checkin", false));
	}
}
