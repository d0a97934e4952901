// Stand-in for the terms-of-service screen library: shows the terms from extra "tos_file",
// Accept stores the acceptance and returns accepted=true, Decline (or back) returns accepted=false.
package com.droidveda.tos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Scanner;

public class TOSActivity extends Activity implements View.OnClickListener {

	private static final String PREFS = "tos";
	private static final String ACCEPTED = "accepted";

	private Button acceptButton;

	public static boolean isAccepted(final Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ACCEPTED, false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The terms are an asset URL (file:///android_asset/...), shown as styled text.
		final TextView terms = new TextView(this);
		try {
			terms.setText(Html.fromHtml(new Scanner(getAssets().open(getIntent().getStringExtra("tos_file")
					.substring("file:///android_asset/".length())), "UTF-8").useDelimiter("\\A").next()));
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		terms.setPadding(24, 24, 24, 24);
		final ScrollView scroll = new ScrollView(this);
		scroll.addView(terms);
		acceptButton = new Button(this);
		acceptButton.setText("Accept");
		acceptButton.setOnClickListener(this);
		final Button declineButton = new Button(this);
		declineButton.setText("Decline");
		declineButton.setOnClickListener(this);
		final LinearLayout buttons = new LinearLayout(this);
		buttons.addView(acceptButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(declineButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(buttons);
		setContentView(layout);
		// Leaving with back counts as declining.
		setResult(RESULT_OK, new Intent().putExtra(ACCEPTED, false));
	}

	@Override
	public void onClick(final View view) {
		final boolean accepted = (view == acceptButton);
		if (accepted) {
			getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(ACCEPTED, true).commit();
		}
		setResult(RESULT_OK, new Intent().putExtra(ACCEPTED, accepted));
		finish();
	}
}
