/*
 * Turns an incoming search result intent into a broadcast and closes at once without showing any
 * layout. The intent's data string travels as the "id" extra of a "diary.search.action" broadcast,
 * and lifecycle, dialog and result calls are forwarded to Kiwi.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;

public class SearchResultsActivity extends Activity {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that Kiwi does not handle fall through to the platform.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSearchResultsActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id, args);
	}

	protected void onCreateSearchResultsActivity(Bundle savedInstanceState) {
		// Without a data URI nothing is broadcast, but the activity still finishes.
		if (this.getIntent().getData() != null) {
			String data = this.getIntent().getDataString();

			Intent broadcastIntent = new Intent();
			broadcastIntent.putExtra("id", data);
			broadcastIntent.setAction("diary.search.action");
			sendBroadcast(broadcastIntent);
		}
		super.onCreate(savedInstanceState);
		// Finishing inside onCreate ends the activity before it becomes visible; Kiwi.onCreate
		// still runs afterwards.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

}
