/*
 * Lets the user set a first password, or change an existing one, together with a password hint.
 * Setup reads the stored password. When none exists, the old-password fields are hidden; otherwise
 * the screen switches to change mode and shows the stored hint locked. Saving, cancelling and
 * opening recovery go to separate listeners. Lifecycle, dialog and result calls are forwarded to
 * Kiwi, which gets the first chance at results and dialogs.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.Kiwi;

public class PasswordActivity extends Activity {

	public ProgressDialog progressDialog;
	/**
	 * True when no password was stored at creation; set again on each setup pass.
	 */
	boolean noPasswordSet = false;

	/**
	 * Writes password and hint together through a new DiaryDatabaseHelper.
	 */
	static void savePassword(PasswordActivity activity, String password, String hint) {
		new DiaryDatabaseHelper(activity).savePasswordAndHint(password, hint);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When Kiwi.onActivityResult returns false, the platform handles the result.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreatePasswordActivity(savedInstanceState);
		// Kiwi is told of the creation only after the whole screen is set up.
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

	protected void onCreatePasswordActivity(Bundle savedInstanceState) {
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.password_layout);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Sending an e-mail verification PIN to your e-mail address...");

		final TextView header = (TextView) findViewById(R.id.header);
		final TextView oldPasswordTitle = (TextView) findViewById(R.id.diary_enter_old_password_title);
		final EditText oldPasswordField = (EditText) findViewById(R.id.diary_enter_old_password_field);
		final TextView newPasswordTitle = (TextView) findViewById(R.id.diary_enter_password_title);
		final EditText newPasswordField = (EditText) findViewById(R.id.diary_enter_password_field);
		final EditText passwordHintField = (EditText) findViewById(R.id.diary_password_hint_field);
		TextView forgotPassword = (TextView) findViewById(R.id.diary_password_recovery_more);

		forgotPassword.setOnClickListener(new OpenRecoveryClickListener(this));

		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(
				this);
		final String password = store.getPassword();

		// TextUtils.isEmpty treats both null and an empty string as no password.
		if (TextUtils.isEmpty(password)) {
			oldPasswordTitle.setVisibility(View.GONE);
			oldPasswordField.setVisibility(View.GONE);
			newPasswordTitle.setText(getString(R.string.password));
			noPasswordSet = true;
		} else {
			header.setText(getString(R.string.change_password));
			newPasswordTitle.setText(getString(R.string.new_password));
			newPasswordField.setHint(getString(R.string.tip_to_clear_password));
			// The stored hint is shown but locked, and the watcher on the new password field is
			// given the hint field to act on.
			passwordHintField.setText(store.getHint());
			passwordHintField.setEnabled(false);
			newPasswordField.addTextChangedListener(new FieldEnableWatcher(this, passwordHintField));
			noPasswordSet = false;
		}

		Button button = (Button) findViewById(R.id.diary_password_done_button);
		// The listener receives the password read at creation, so it does not see a later change
		// in the database.
		button.setOnClickListener(new PasswordSaveClickListener(this, passwordHintField, newPasswordField, oldPasswordField, password));

		button = (Button) findViewById(R.id.diary_password_cancel_button);
		button.setOnClickListener(new PasswordCancelClickListener(this));
		
		// The platform's onCreate is called last, after the layout and listeners are in place.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each lifecycle callback calls the platform first, then Kiwi.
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
