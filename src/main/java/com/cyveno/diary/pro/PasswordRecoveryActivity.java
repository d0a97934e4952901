/*
 * Lets the user enter the e-mail address used for password recovery and have a verification key
 * sent to it. Setup pre-fills the stored address and shows whether it is verified. Pressing done
 * compares the typed address with the stored one. When a mail is needed, it checks Wi-Fi and
 * mobile connectivity, generates a key with EmailUtils and starts a VerificationEmailTask. Leaving
 * by any route reports result code 1, and lifecycle, dialog and result calls are forwarded to
 * Kiwi.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.Kiwi;

public class PasswordRecoveryActivity extends Activity implements
View.OnClickListener {
	public static boolean recoveryPending = false;
	ProgressDialog progressDialog;

	/**
	 * Stores the key under "verifyKey" in the default shared preferences; commit writes
	 * synchronously.
	 */
	static void saveVerifyKey(PasswordRecoveryActivity activity, String verifyKey) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString("verifyKey", verifyKey);
		editor.commit();
	}

	@Override
	public void finish() {
		// Every way out passes through here, so the caller always gets result code 1 with the
		// launching intent.
		final Intent intent = getIntent();
		setResult(1, intent);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.diary_password_recovery_done_button:
			final EditText emailAddressField = (EditText) findViewById(R.id.diary_password_email_field);
			// Surrounding spaces are dropped before validation and comparison.
			final String emailAddress = emailAddressField.getText().toString()
			.trim();
			if (EmailUtils
					.isValidEmail(emailAddress)) {
				// If in case user has edited the previously entered email
				final DiaryDatabaseHelper store = new DiaryDatabaseHelper(this);
				final String email = store.getEmail();
				final boolean isEmailVerified = store.isEmailVerified();
				if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailAddress)) {
					// if user HAS submitted a new email address and not yet verified - send the verification mail
					sendVerificationEmail(emailAddress);
				}
				else if (!TextUtils.isEmpty(email) && !isEmailVerified) {
					// if the stored address is not yet verified - (re)send the verification mail to the address as typed now
					sendVerificationEmail(emailAddress);
				} else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailAddress)) {
					// if user has edited the earlier submitted email address - resend the verification mail
					if (!email.equalsIgnoreCase(emailAddress)) {
						sendVerificationEmail(emailAddress);						
					} else {
						// user pressed done after the email was verified
						finish();
					}
				} else if (TextUtils.isEmpty(emailAddress)) {
					// Shown when the typed text is empty and none of the sending branches applied.
					emailAddressField.setError("Cannot be empty");
				} else {
					finish();
				}
			} else {
				// A failed validation leaves the screen open with an error on the field.
				emailAddressField.setError("Invalid e-mail address");
			}
			break;
		case R.id.diary_password_recovery_cancel_button:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreatePasswordRecoveryActivity(savedInstanceState);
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

	protected void onCreatePasswordRecoveryActivity(Bundle savedInstanceState) {
		// The platform's onCreate runs before the layout is set.
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.password_recovery_options_layout);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Sending verification key to your e-mail address...");

		EditText emailAddress = (EditText) findViewById(R.id.diary_password_email_field);
		TextView verifiedStatus = (TextView) findViewById(R.id.diary_password_email_verify_status);

		findViewById(R.id.diary_password_recovery_cancel_button).setOnClickListener(this);
		findViewById(R.id.diary_password_recovery_done_button).setOnClickListener(this);

		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(this);
		final String email = store.getEmail();
		// A stored address made only of spaces is not copied into the field.
		if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(email.trim())) {
			emailAddress.setText(email);			
		}

		// The status line reflects the database flag, not the address currently in the field.
		if (store.isEmailVerified()) {
			verifiedStatus.setText(getString(R.string.email_vrified));
		} else {
			verifiedStatus.setText(getString(R.string.email_not_vrified));			
		}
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

	private void sendVerificationEmail(final String emailAddress) {
		// if network connectivity available
		boolean networkAvailable = false;
		// Only Wi-Fi and mobile networks are checked, and with no ConnectivityManager the send is
		// treated as offline.
		final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			networkAvailable = false;
			NetworkInfo info = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.isConnected())
				networkAvailable = true;
			// Mobile is consulted only when Wi-Fi is not connected.
			if (!networkAvailable) {
				info = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null && info.isConnected())
					networkAvailable = true;
			}
		}
		if (networkAvailable) {
			// A fresh key is generated for every send attempt.
			final String verifyKey = EmailUtils.generateVerifyKey();
			new VerificationEmailTask(this, emailAddress, verifyKey).execute();
		} else { // if no connectivity, inform user
			// The alert is given finishActivity false, so dismissing it does not ask to close the
			// screen.
			showAlert("No Internet",
					"Please check your internet settings.\nInternet connection is required to send the key to your e-mail address.", false, android.R.drawable.ic_dialog_alert);
		}

	}	

	final void showAlert(final String title, final String message, final boolean finishActivity, final int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the OK button is the only way to dismiss it; its
		// listener receives the finishActivity choice.
		builder.setMessage(message).setCancelable(false)
		.setPositiveButton("OK", new PasswordRecoveryDismissListener(this, finishActivity));
		// A null or empty title leaves the dialog untitled.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setIcon(icon);

		builder.create().show();
	}


}
