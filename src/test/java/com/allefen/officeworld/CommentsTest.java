/*
 * Robolectric tests of CommentDetailView, reached the way a user reaches it. newStatus posts
 * through the main screen and clicks the new row to capture the detail intent. open starts the
 * screen from that intent, and comment posts through it; both wait until the comment list holds
 * the expected count. The tests cover listing, posting and deleting comments, failures while the
 * server answers 503, and deleting statuses.
 */
package com.allefen.officeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allefen.officeworld.server.OfficeWorldServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	/** Posts a status as the logged-in user and returns the intent its feed row starts. */
	private Intent newStatus(String text) throws Exception {
		// postStatus returns once the new status leads the feed, so row 0 is that status.
		MainActivity main = Jobs.postStatus(text);
		// Clicking the row makes MainActivity build the detail intent from all of the row's keys.
		main.mainListView.performItemClick(null, 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Waiting for the exact count, not just an adapter, also waits out a reload that would replace
	 * an older list.
	 */
	private CommentDetailView open(Intent detail, int comments) throws Exception {
		CommentDetailView view = Robolectric.buildActivity(CommentDetailView.class, detail).setup().get();
		ListView list = view.findViewById(R.id.commentView);
		Jobs.waitFor(() -> list.getAdapter() != null && list.getCount() == comments);
		return view;
	}

	private void comment(CommentDetailView view, String text, int comments) throws Exception {
		((EditText) view.findViewById(R.id.editCommentText)).setText(text);
		// The send runs off the main thread and ends with a toast; the list is then reloaded, and
		// the test waits for the new count.
		Jobs.awaitToast(() -> view.findViewById(R.id.commentSendButton).performClick());
		ListView list = view.findViewById(R.id.commentView);
		Jobs.waitFor(() -> list.getAdapter() != null && list.getCount() == comments);
	}

	@Test
	public void commentsAreListedPostedAndOnlyOwnDeleted() throws Exception {
		Jobs.login("ben@allefen.example", "ben123");
		Intent detail = newStatus("Lunch at noon?");
		comment(open(detail, 0), "Count me in", 1);

		// The same intent is reused under a second login, so both accounts look at one status.
		Jobs.login("ana@allefen.example", "ana123");
		CommentDetailView view = open(detail, 1);
		comment(view, "Me too", 2);
		ListView list = view.findViewById(R.id.commentView);
		assertEquals("Count me in", ((CommentSocial) list.getItemAtPosition(0)).commentText);
		// Row 0 is the other account's comment, so its delete button is invisible.
		View others = list.getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, others.findViewById(R.id.commentDeleteButton).getVisibility());
		// Passing row 0's view back as the convert view shows that a recycled row has its delete
		// button shown again for the user's own comment.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, others, list).findViewById(R.id.commentDeleteButton).getVisibility());

		ShadowAlertDialog.reset();
		list.performItemClick(null, 0, 0);
		// Clicking another's comment opens no confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(null, 1, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Jobs.awaitToast(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals("Comment Deleted", ShadowToast.getTextOfLatestToast());
		Jobs.waitFor(() -> list.getCount() == 1);
		assertEquals("Count me in", ((CommentSocial) list.getItemAtPosition(0)).commentText);
		// The server keeps exactly one comment for this activity after the delete.
		assertEquals(1, OfficeWorldServer.comments.stream().filter(c -> c.activityId.equals(detail.getStringExtra("activityId"))).count());
	}

	@Test
	@Config(qualifiers = "de")
	public void failuresAreToldAndLeaveTheScreenUsable() throws Exception {
		Jobs.login("ben@allefen.example", "ben123");
		Intent detail = newStatus("Board meeting");
		CommentDetailView view = open(detail, 0);
		comment(view, "Room 4", 1);
		assertTrue(((TextView) view.findViewById(R.id.activityDate)).getText().length() > 0);
		ListView list = view.findViewById(R.id.commentView);
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.commentTime)).getText().length() > 0);

		EditText edit = view.findViewById(R.id.editCommentText);
		edit.setText("Room 5");
		// While the server answers 503, the failed send keeps the typed text and the list stays
		// shown.
		Jobs.whileDown(() -> Jobs.awaitToast(() -> view.findViewById(R.id.commentSendButton).performClick()));
		assertEquals("Failed to post comment, Please try again", ShadowToast.getTextOfLatestToast());
		assertEquals("Room 5", edit.getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());

		list.performItemClick(null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Jobs.whileDown(() -> Jobs.awaitToast(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		assertEquals("Failed to delete comment, Please try again", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.getVisibility());
		// After a failed delete the loading indicator is hidden again and the list stays shown.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.loading).getVisibility());

		Jobs.whileDown(() -> Jobs.awaitToast(() -> view.findViewById(R.id.statusDeleteButton).performClick()));
		// A failed status delete shows the same toast as a failed comment delete and leaves the
		// screen open.
		assertEquals("Failed to delete comment, Please try again", ShadowToast.getTextOfLatestToast());
		assertFalse(view.isFinishing());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.View01).getVisibility());
	}

	@Test
	public void ownStatusIsDeletedAndOthersCannotBe() throws Exception {
		Jobs.login("ben@allefen.example", "ben123");
		Intent detail = newStatus("Out of office today");
		CommentDetailView view = open(detail, 0);
		View delete = view.findViewById(R.id.statusDeleteButton);
		assertEquals(View.VISIBLE, delete.getVisibility());
		Jobs.awaitToast(() -> delete.performClick());
		assertEquals("Status Deleted", ShadowToast.getTextOfLatestToast());
		// A successful status delete closes the screen, and the server no longer has that
		// activity.
		assertTrue(view.isFinishing());
		assertTrue(OfficeWorldServer.activities.stream().noneMatch(a -> a.id.equals(detail.getStringExtra("activityId"))));

		// The delete button is only shown for a status whose employeeName matches the user's: a
		// check-in, or another employee's status, hides it.
		detail.putExtra("activityType", "checkin");
		assertEquals(View.GONE, open(detail, 0).findViewById(R.id.statusDeleteButton).getVisibility());
		detail.putExtra("activityType", "status").putExtra("employeeName", "Ana Lim");
		assertEquals(View.GONE, open(detail, 0).findViewById(R.id.statusDeleteButton).getVisibility());
	}
}
