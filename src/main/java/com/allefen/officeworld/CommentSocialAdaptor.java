/*
 * Turns each parsed comment into a row showing author name, text and relative time, with the
 * Roboto faces loaded once in the constructor. getView rereads the session from MyAppPreferences
 * into static fields on each call. It shows the row's delete icon only when the comment's author
 * name matches the signed-in user's name.
 */
package com.allefen.officeworld;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommentSocialAdaptor extends ArrayAdapter<CommentSocial> {

	/**
	 * The same list handed to the superclass; getView reads rows from it by position.
	 */
	private ArrayList<CommentSocial> commentsocial;
	private Typeface robotoMedium;
	private Typeface robotoLight;
	// Check for user session
	static String sessionID;
	static String companyID;

	static String employeeNameActivity;
	static String activityID;

	static String commentID;

	public CommentSocialAdaptor(Context context, int textViewResourceId,
			ArrayList<CommentSocial> items) {
		super(context, textViewResourceId, items);
		this.commentsocial = items;

		// Loading the typefaces here, once per adapter, avoids loading a font for every row.
		robotoMedium = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Roboto-Medium.ttf");
		robotoLight = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Roboto-Light.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as it is, so every view in it is set again below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.commentitem, null);
		}

		final CommentSocial comment = commentsocial.get(position);
		TextView employeeName = (TextView) v.findViewById(R.id.commentName);
		TextView commentText = (TextView) v.findViewById(R.id.commentText);
		TextView commentTime = (TextView) v.findViewById(R.id.commentTime);
		ImageView deleteComment = (ImageView) v
				.findViewById(R.id.commentDeleteButton);

		SharedPreferences appSettings = getContext().getSharedPreferences(
				"MyAppPreferences", Context.MODE_PRIVATE);
		// Overwritten on every row; these statics belong to the class, so all adapters share the
		// last values read.
		companyID = appSettings.getString("companyID", "nothing");

		sessionID = appSettings.getString("sessionID", "nothing");
		employeeNameActivity = appSettings.getString("employeeName", "nothing");

		employeeName.setText(comment.employeeName);
		commentText.setText(comment.commentText);

		employeeName.setTypeface(robotoMedium);
		commentText.setTypeface(robotoLight);

		// Both branches set the icon, because a recycled row may still carry the other state.
		if (!comment.employeeName.equals(employeeNameActivity)) {
			deleteComment.setVisibility(View.INVISIBLE);
		} else {
			deleteComment.setVisibility(View.VISIBLE);
		}

		// Expects the Date.toString() form, whose day and month names are always English.
		SimpleDateFormat parser = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

		Date attendTime;
		// On a parse failure the time view is emptied, so a reused row keeps no earlier time.
		try {
			attendTime = parser.parse(comment.commentDate);
			commentTime.setText(DateUtils
					.getRelativeTimeSpanString(attendTime.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			commentTime.setText("");
		}

		return v;
	}
}
