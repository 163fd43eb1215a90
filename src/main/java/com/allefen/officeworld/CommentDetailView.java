/*
 * Shows one activity post with its comments and lets the signed-in user comment on it, delete
 * their own comments, or delete the post itself. onCreate reads the session from the
 * MyAppPreferences store into static fields, fills the header from the launching intent's extras
 * and starts listComment. Each inner AsyncTask sends an HTTP GET to the server on a worker thread
 * and updates the views in onPostExecute. Tapping a listed comment stores its id in the static
 * commentID, and the confirm dialog from deleteCommentAction then runs deleteComment. After a
 * successful delete or post the list is reloaded through listComment, while a successful
 * deleteStatus closes the screen.
 */
package com.allefen.officeworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetailView extends Activity {
	/**
	 * Id of the comment last tapped in the list; set in listComment's item click handler and read
	 * by deleteComment when it builds its request. Being static, it is shared by every instance of
	 * this screen.
	 */
	static String commentID;
	EditText commentEdit;
	/**
	 * Same extras value as activityID, read again in onCreate; postComment builds its URL from
	 * this instance field, while listComment and deleteStatus use the static one.
	 */
	String activityId;
	/**
	 * Holds the current element while listComment walks the reply array; listComment declares no
	 * field of this name, so it writes here, while the other three tasks each have a private one.
	 */
	private JSONObject json_data;
	/**
	 * Overlay shown together with loadingBarStatus only while deleteStatus runs; it is hidden at
	 * start.
	 */
	View backgroundBar;

	// Check for user session
	static String sessionID;
	/**
	 * Filled from preferences in onCreate, each defaulting to "nothing" when absent; listComment
	 * reads sessionID and companyID through these statics, while the three write tasks reread
	 * preferences into their own fields in onPreExecute.
	 */
	static String companyID;
	/**
	 * Compared in the list's item click handler with a comment's commentEmail to decide whether
	 * the delete dialog is offered; the write tasks shadow this name with fields of their own.
	 */
	static String employeeEmail;
	/**
	 * Signed-in user's name; onCreate hides the post's delete button when it differs from the post
	 * author's name.
	 */
	static String employeeNameActivity;
	/**
	 * Id of the shown post, from the "activityId" extra.
	 */
	static String activityID;

	/**
	 * Created in onCreate with the application context and used once, to put the author's picture
	 * into the header.
	 */
	public ImageLoader imageLoader;

	/**
	 * This screen's own list; the tasks below are inner classes, so each reaches its own screen's.
	 */
	private ListView commentListView;
	/**
	 * Spinner shown in place of the comment list while listComment, postComment or deleteComment
	 * run; loadingBarStatus, below, belongs to deleteStatus.
	 */
	ProgressBar loadingBar;
	ProgressBar loadingBarStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail_view);
		// Action Bar Changes
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);

		commentEdit = (EditText) findViewById(R.id.editCommentText);

		// A missing key yields the literal "nothing", which is then sent to the server as it is.
		SharedPreferences appSettings = getSharedPreferences(
				"MyAppPreferences", Context.MODE_PRIVATE);
		companyID = appSettings.getString("companyID", "nothing");
		sessionID = appSettings.getString("sessionID", "nothing");
		employeeEmail = appSettings.getString("email", "nothing");
		employeeNameActivity = appSettings.getString("employeeName", "nothing");

		commentListView = (ListView) findViewById(R.id.commentView);
		imageLoader = new ImageLoader(getApplicationContext());
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		loadingBarStatus = (ProgressBar) findViewById(R.id.loadingSocial);
		backgroundBar = findViewById(R.id.View01);

		// The post-deletion overlay and its spinner start hidden; deleteStatus shows them and
		// hides them again on failure.
		backgroundBar.setVisibility(View.INVISIBLE);
		loadingBarStatus.setVisibility(View.INVISIBLE);

		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with the keys read below.
		Bundle bundle = getIntent().getExtras();

		final String employeeName = bundle.getString("employeeName");
		final String activityDate = bundle.getString("activityDate");
		final String activityText = bundle.getString("activityText");
		final String activityType = bundle.getString("activityType");
		final String employeePicUrl = bundle.getString("employeePicUrl");
		// Stored before listComment starts below, since that task builds its URL from this static.
		activityID = bundle.getString("activityId");
		System.out.println("Activity Type=" + activityType);

		// Execute Comment Listing Activity
		new listComment().execute();

		// Comment Edit Layout
		ImageButton postComment = (ImageButton) findViewById(R.id.commentSendButton);

		// Fonts
		Typeface robotoMedium = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");
		Typeface robotoLight = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		commentEdit.setTypeface(robotoLight);

		// Empty input shows a hint instead of sending; text of only spaces has a nonzero length
		// and is posted.
		postComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentEdit.getText().length() != 0) {
					new postComment().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please type the comment", Toast.LENGTH_LONG)
							.show();
					commentEdit.setText("");
				}

			}
		});

		// Delete Status Button
		ImageButton deleteStatus = (ImageButton) findViewById(R.id.statusDeleteButton);
		// The post can be deleted only when it is neither a check-in nor a check-out and its
		// author name equals the signed-in user's name; for example a "status" post by the same
		// name keeps the button.
		if (activityType.equals("checkin") || activityType.equals("checkout")
				|| !employeeName.equals(employeeNameActivity)) {
			deleteStatus.setVisibility(View.GONE);
		}

		// deleteStatus starts at once, with no confirmation dialog, unlike comment deletion.
		deleteStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new deleteStatus().execute();

			}
		});

		// Activity Detail View
		activityId = bundle.getString("activityId");
		TextView employeeNameView = (TextView) findViewById(R.id.employeeName);
		TextView activityDateView = (TextView) findViewById(R.id.activityDate);
		TextView activityTextView = (TextView) findViewById(R.id.commentText);
		ImageView profilePicView = (ImageView) findViewById(R.id.profilePicture);

		// Expects the format produced by java.util.Date.toString(), whose day and month names are
		// always English.
		SimpleDateFormat parser = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

		java.util.Date attendTime;
		// When the date does not match the pattern, the error is printed and the date view keeps
		// the text the layout gives it.
		try {
			attendTime = parser.parse(activityDate);
			// Renders the time relative to now, e.g. a post made three hours ago shows as "3 hours
			// ago" in the device language.
			activityDateView.setText(DateUtils
					.getRelativeTimeSpanString(attendTime.getTime()));
			activityDateView.setTypeface(robotoLight);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		employeeNameView.setText(employeeName);
		activityTextView.setText(activityText);

		employeeNameView.setTypeface(robotoMedium);
		activityTextView.setTypeface(robotoLight);

		imageLoader.DisplayImage(employeePicUrl, profilePicView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_comment_detail_view, menu);
		return true;
	}

	/**
	 * The action bar's home arrow, enabled in onCreate, closes this screen; other items go to the
	 * default handling, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Asks for confirmation before deleting the comment whose id is in commentID; it is called
	 * from the list's click handler right after that id is set. The dialog cannot be dismissed by
	 * back or outside taps, so only Yes or No closes it, and only Yes starts deleteComment.
	 */
	public void deleteCommentAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this ?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new deleteComment().execute();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Deletes the comment selected in the list (static commentID), then reloads the list on
	 * "success"; on any other outcome it shows the list again as it was.
	 */
	public class deleteComment extends
			AsyncTask<String, Void, ArrayList<String>> {
		private JSONObject json_data;
		/**
		 * Outcome read in onPostExecute: "success", "errorlogin" when the server flags an error,
		 * or left as "nothing" when no usable reply came.
		 */
		private String status = "nothing";
		/**
		 * Per-task copies filled in onPreExecute; they shadow the outer statics of the same names,
		 * so this task sends the values just read from preferences.
		 */
		String sessionID = "nothing";
		String companyID = "nothing";
		String employeeEmail = "nothing";
		String commentTextEncoded = "nothing";

		protected void onPreExecute() {
			// Hides the list behind the spinner until onPostExecute, which shows it again on both
			// outcomes.
			commentListView.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			System.out.println("onPreExecute Called");
			SharedPreferences appSettings = getSharedPreferences(
					"MyAppPreferences", Context.MODE_PRIVATE);
			sessionID = appSettings.getString("sessionID", "nothing");
			employeeEmail = appSettings.getString("email", "nothing");
			companyID = appSettings.getString("companyID", "nothing");
			System.out.println("Hello Map Activity");
			System.out.println("employeeEmail" + employeeEmail);
			System.out.println("companyID" + companyID);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			try {
				commentTextEncoded = URLEncoder.encode(commentEdit.getText()
						.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			System.out.println("doInBackground Called");
			// commentId comes from the static commentID, last set by a tap on a list row.
			String URL = "https://officeworld-api.example/clientDeleteComment?"
					+ "&companyID="
					+ companyID
					+ "&commentId="
					+ CommentDetailView.commentID
					+ "&sessionId="
					+ sessionID;
			ArrayList<String> arrayList = null;
			System.out.println("HELLO");
			try {
				HttpClient hc = new DefaultHttpClient();
				HttpGet get = new HttpGet(URL);
				// execute blocks until the server answers, which is why this runs in
				// doInBackground rather than on the UI thread.
				HttpResponse rp = hc.execute(get);
				System.out.println(rp);
				System.out.println(rp.getStatusLine().getStatusCode());

				// With any other status code, or if an exception is thrown, status stays
				// "nothing", which counts as failure.
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(rp.getEntity());
					System.out.println(result);
					SharedPreferences appSettings = getSharedPreferences(
							"MyAppPreferences", Context.MODE_PRIVATE);
					appSettings.edit();
					json_data = new JSONObject(result);

					// A reply without an "error" key makes getString throw; the catch below logs
					// it and status stays "nothing".
					if (!json_data.getString("error").equals("error")) {
						status = "success";
					} else {
						status = "errorlogin";
					}
				}
			} catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}

			// Always null; onPostExecute decides from status alone.
			return arrayList;
		}

		protected void onPostExecute(ArrayList<String> activity) {
			System.out.println("onPostExecute Called");

			// Handle error
			if (!status.equals("success")) {
				// "errorlogin" and "nothing" (no answer) both take this branch.
				Toast.makeText(getApplicationContext(),
						"Failed to delete comment, Please try again",
						Toast.LENGTH_LONG).show();
				commentListView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), "Comment Deleted",
						Toast.LENGTH_LONG).show();
				commentListView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
				// Starting listComment again hides the list and fetches it anew, so the deleted
				// comment drops out.
				new listComment().execute();

			}
		}
	}

	/**
	 * Deletes the whole activity shown on this screen (static activityID) and closes the screen
	 * once the server answered "success".
	 */
	public class deleteStatus extends
			AsyncTask<String, Void, ArrayList<String>> {
		private JSONObject json_data;
		private String status = "nothing";
		String sessionID = "nothing";
		String companyID = "nothing";
		String employeeEmail = "nothing";
		String commentTextEncoded = "nothing";

		protected void onPreExecute() {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state, hiding it if shown and showing it if
			// hidden.
			manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			// Covers the screen with the overlay and its spinner until the reply arrives.
			backgroundBar.setVisibility(View.VISIBLE);
			loadingBarStatus.setVisibility(View.VISIBLE);
			System.out.println("onPreExecute Called");
			SharedPreferences appSettings = getSharedPreferences(
					"MyAppPreferences", Context.MODE_PRIVATE);
			sessionID = appSettings.getString("sessionID", "nothing");
			employeeEmail = appSettings.getString("email", "nothing");
			companyID = appSettings.getString("companyID", "nothing");
			System.out.println("Hello Map Activity");
			System.out.println("employeeEmail" + employeeEmail);
			System.out.println("companyID" + companyID);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			try {
				commentTextEncoded = URLEncoder.encode(commentEdit.getText()
						.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			System.out.println("doInBackground Called");
			System.out.println("commentId=");
			// activityId is the static activityID taken from the launching intent.
			String URL = "https://officeworld-api.example/clientDeleteStatus?"
					+ "&companyID="
					+ companyID
					+ "&activityId="
					+ CommentDetailView.activityID
					+ "&sessionId="
					+ sessionID;
			ArrayList<String> arrayList = null;
			System.out.println("HELLO");
			try {
				HttpClient hc = new DefaultHttpClient();
				HttpGet get = new HttpGet(URL);
				HttpResponse rp = hc.execute(get);
				System.out.println(rp);
				System.out.println(rp.getStatusLine().getStatusCode());

				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(rp.getEntity());
					System.out.println(result);
					SharedPreferences appSettings = getSharedPreferences(
							"MyAppPreferences", Context.MODE_PRIVATE);
					appSettings.edit();
					json_data = new JSONObject(result);

					// Same reply check as deleteComment: any "error" value other than the word
					// "error" counts as success.
					if (!json_data.getString("error").equals("error")) {
						status = "success";
					} else {
						status = "errorlogin";
					}
				}
			} catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}

			return arrayList;
		}

		protected void onPostExecute(ArrayList<String> activity) {
			System.out.println("onPostExecute Called");

			// Handle error
			if (!status.equals("success")) {
				Toast.makeText(getApplicationContext(),
						"Failed to delete comment, Please try again",
						Toast.LENGTH_LONG).show();
				// Removing the overlay makes the screen usable again, so the delete can be tried
				// once more.
				backgroundBar.setVisibility(View.INVISIBLE);
				loadingBarStatus.setVisibility(View.INVISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), "Status Deleted",
						Toast.LENGTH_LONG).show();
				MainActivity.socialUpdate = true;
				// Qualified with the outer class so finish acts on the activity, not on this task.
				CommentDetailView.this.finish();

			}
		}
	}

	/**
	 * Posts the typed comment to the activity in activityId. On "success" it clears the input and
	 * reloads the list; otherwise it keeps the text and shows the list again.
	 */
	public class postComment extends
			AsyncTask<String, Void, ArrayList<String>> {
		private JSONObject json_data;
		private String status = "nothing";
		String sessionID = "nothing";
		String companyID = "nothing";
		String employeeEmail = "nothing";
		String commentTextEncoded = "nothing";

		protected void onPreExecute() {
			commentListView.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			System.out.println("onPreExecute Called");
			SharedPreferences appSettings = getSharedPreferences(
					"MyAppPreferences", Context.MODE_PRIVATE);
			sessionID = appSettings.getString("sessionID", "nothing");
			employeeEmail = appSettings.getString("email", "nothing");
			companyID = appSettings.getString("companyID", "nothing");
			System.out.println("Hello Map Activity");
			System.out.println("employeeEmail" + employeeEmail);
			System.out.println("companyID" + companyID);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			try {
				// Encoded as UTF-8 so spaces and symbols survive in the query, e.g. "a b&c"
				// becomes "a+b%26c".
				commentTextEncoded = URLEncoder.encode(commentEdit.getText()
						.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			System.out.println("doInBackground Called");
			// Uses the instance field activityId rather than the static activityID; both hold the
			// same extras value.
			String URL = "https://officeworld-api.example/clientPostComment?"
					+ "commentText=" + commentTextEncoded + "&companyID="
					+ companyID + "&activityId=" + activityId + "&sessionId="
					+ sessionID;
			ArrayList<String> arrayList = null;
			System.out.println("HELLO");
			try {
				HttpClient hc = new DefaultHttpClient();
				HttpGet get = new HttpGet(URL);
				HttpResponse rp = hc.execute(get);
				System.out.println(rp);
				System.out.println(rp.getStatusLine().getStatusCode());

				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(rp.getEntity());
					System.out.println(result);
					SharedPreferences appSettings = getSharedPreferences(
							"MyAppPreferences", Context.MODE_PRIVATE);
					appSettings.edit();
					json_data = new JSONObject(result);

					if (!json_data.getString("error").equals("error")) {
						status = "success";
					} else {
						status = "errorlogin";
					}
				}
			} catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}

			return arrayList;
		}

		protected void onPostExecute(ArrayList<String> activity) {
			System.out.println("onPostExecute Called");

			// Handle error
			if (!status.equals("success")) {
				Toast.makeText(getApplicationContext(),
						"Failed to post comment, Please try again",
						Toast.LENGTH_LONG).show();
				commentListView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), "Comment Posted",
						Toast.LENGTH_LONG).show();
				// Only on success is the input cleared; the list is shown again by listComment's
				// onPostExecute, not here.
				commentEdit.setText("");
				loadingBar.setVisibility(View.INVISIBLE);
				new listComment().execute();

			}
		}
	}

	/**
	 * Fetches the comments of activityID and puts them into the list through a fresh
	 * CommentSocialAdaptor; it runs at start and after each successful post or comment delete.
	 */
	public class listComment extends
			AsyncTask<String, Void, ArrayList<CommentSocial>> {
		protected void onPreExecute() {
			commentListView.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			System.out.println("onPreExecute Called");
		}

		@Override
		protected ArrayList<CommentSocial> doInBackground(String... args) {
			// Returned empty when the status is not 200 or the reply fails before the first
			// element; if an element lacks a key, the loop stops and the comments already added
			// are returned.
			ArrayList<CommentSocial> comments = new ArrayList<CommentSocial>();
			System.out.println("doInBackground Called");
			// Reads activityID, companyID and sessionID from the statics set in onCreate.
			String URL = "https://officeworld-api.example/clientSocialComment?"
					+ "activityId=" + CommentDetailView.activityID
					+ "&companyID=" + CommentDetailView.companyID
					+ "&sessionID=" + CommentDetailView.sessionID;
			System.out.println("HELLO");
			try {
				HttpClient hc = new DefaultHttpClient();
				HttpGet get = new HttpGet(URL);

				HttpResponse rp = hc.execute(get);
				System.out.println(rp);
				System.out.println(rp.getStatusLine().getStatusCode());

				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(rp.getEntity());
					// The reply is a JSON array with one object per comment, and each object must
					// have all six keys read below.
					JSONArray jArray = new JSONArray(result);
					System.out.println(result);

					for (int i = 0; i < jArray.length(); i++) {
						json_data = jArray.getJSONObject(i);

						CommentSocial commentSocial = new CommentSocial();

						String employeeName = json_data
								.getString("employeeName");
						String employeePicUrl = json_data
								.getString("employeePicUrl");
						String commentDate = json_data
								.getString("commentDate");
						String commentID = json_data.getString("commentId");
						String commentEmail = json_data
								.getString("commentEmail");
						String commentText = json_data.getString("commentText");

						commentSocial.employeeName = employeeName;
						commentSocial.employeePicUrl = employeePicUrl;
						commentSocial.commentDate = commentDate;
						commentSocial.commentID = commentID;
						commentSocial.commentEmail = commentEmail;
						commentSocial.commentText = commentText;

						comments.add(commentSocial);
					}

					return comments;
				}
			} catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}
			return comments;
		}

		/**
		 * Runs on the UI thread; a new adapter replaces the previous one on each reload, so an
		 * empty result leaves an empty list.
		 */
		protected void onPostExecute(ArrayList<CommentSocial> activity) {
			System.out.println("onPostExecute Called");

			commentListView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.INVISIBLE);
			CommentSocialAdaptor adaptor = new CommentSocialAdaptor(
					getApplicationContext(), R.layout.list_item, activity);
			commentListView.setAdapter(adaptor);
			// The click handler is set again on each reload; it records the tapped comment's id
			// and offers deletion only for comments whose commentEmail equals the signed-in user's
			// email.
			commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// getItemAtPosition returns the CommentSocial the adapter holds for that row.
					CommentSocial fullObject = (CommentSocial) commentListView.getItemAtPosition(position);

					// Set for every tapped row, own or not, before the ownership check.
					CommentDetailView.commentID = fullObject.commentID;
					System.out.println("Comment ID =" + commentID);

					// Check for own comments
					if (employeeEmail.equals(fullObject.commentEmail)) {
						deleteCommentAction();
					}
				}
			});
		}
	}
}
