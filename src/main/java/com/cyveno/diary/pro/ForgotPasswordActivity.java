/*
 * Sends a new password by e-mail once the user enters the address stored in the database. onClick
 * checks the field, checks that Wi-Fi or mobile data is connected, and then starts
 * PasswordResetTask. The static helpers let other classes save the new password and show a closing
 * alert. Alerts cannot be cancelled and, depending on a flag, finish the activity when confirmed.
 * As in the other screens, lifecycle, dialog and result callbacks are passed to Kiwi.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.amazon.android.Kiwi;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

	ProgressDialog progressDialog;
	public static boolean passwordSent;
	
	/**
	 * Writes the password through a new database helper on each call.
	 */
	static void saveNewPassword(ForgotPasswordActivity activity, String password) {
		new DiaryDatabaseHelper(activity).savePassword(password);
	}
	
	/**
	 * Calls showAlert with finishing on OK always turned on.
	 */
	static void showFinishingAlert(ForgotPasswordActivity activity, String title, String message, int resID) {
		activity.showAlert(title, message, true, resID);
	}
	
	final void showAlert(String title, String message, final boolean finishOnConfirm, int resID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new FinishOnClickListener(this, finishOnConfirm));
		
		// An empty or null title leaves the dialog untitled.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setIcon(resID);
		builder.create().show();
	}
	
	@Override
	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
	    if(!Kiwi.onActivityResult(this, paramInt1, paramInt2, paramIntent)) {
	        super.onActivityResult(paramInt1, paramInt2, paramIntent);
	    }
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.fp_password_send_button) {
			DiaryDatabaseHelper dbHelper = new DiaryDatabaseHelper(this);
			String email = dbHelper.getEmail();
			EditText emailEdit = (EditText)findViewById(R.id.fp_email_field);
			String emailText = emailEdit.getText().toString();
			boolean validationDone;
			// Catches both an empty field and one holding only whitespace.
			if(TextUtils.isEmpty(emailText) || TextUtils.isEmpty(emailText.trim())) {
				emailEdit.setError("Cannot be empty");
				validationDone = false;
			} else {
				emailText = emailText.trim();
				if(EmailUtils.isValidEmail(emailText)) {
					validationDone = email.equalsIgnoreCase(emailText);
					if(!validationDone)	{
						Toast.makeText(this, "This e-mail address is not verified!", Toast.LENGTH_SHORT).show();
					}
				} else {
					emailEdit.setError("Invalid e-mail");
					validationDone = false;
				}
			}
			
			if(validationDone) {
				NetworkInfo networkInfo;
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				boolean connected = false;
				if (connectivityManager != null) {
					// Wi-Fi is checked first, and mobile data is asked only if Wi-Fi is absent or
					// not connected. A missing connectivity service counts as offline.
					networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (networkInfo != null) {
						connected = networkInfo.isConnected();
					}
					
					if (!connected) {
						networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						if(networkInfo != null) {
							connected = networkInfo.isConnected();
						}
					}
				}
				
				if (connected) {
					EditText emailEdit2 = (EditText)findViewById(R.id.fp_email_field);
					// The field is read again here without trimming, and this raw text is what the
					// reset task receives.
					String emailText2 = emailEdit2.getText().toString();
					if(EmailUtils.isValidEmail(emailText2)) {
						new PasswordResetTask(this, emailText2, EmailUtils.getKey()).execute();
					} else {
						emailEdit2.setError("Invalid e-mail");
					}
				} else {
					// Passing false keeps the screen open after OK so the user can try again.
					showAlert(
						"No Internet",
						"Please check your internet settings.\nInternet connection is required to send the password to your e-mail address.",
						false, 
						android.R.drawable.ic_dialog_alert);
				}
			}
			
			// Keeps the send case from falling through into the cancel check below.
			return;
		}
		
		if(view.getId() == R.id.fp_password_cancel_button) {
			finish();
		}
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateForgotPasswordActivity(savedInstanceState);
	    Kiwi.onCreate(this, true);
	}
	

	
	@Override
	public Dialog onCreateDialog(int paramInt) {
	    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
	    if (localDialog != null) {
	        return localDialog;
	    }
	    return super.onCreateDialog(paramInt);
	}
	
	@Override
	public Dialog onCreateDialog(int paramInt, Bundle paramBundle) {
	    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
	    if (localDialog != null) {
	        return localDialog;
	    }
	    return super.onCreateDialog(paramInt, paramBundle);
	}

	protected void onCreateForgotPasswordActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);		
		setContentView(R.layout.forgot_password_layout);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Sending new password to your e-mail");
		findViewById(R.id.fp_password_send_button).setOnClickListener(this);
		findViewById(R.id.fp_password_cancel_button).setOnClickListener(this);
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
