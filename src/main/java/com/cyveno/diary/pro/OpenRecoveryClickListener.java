package com.cyveno.diary.pro;

import android.content.Intent;
import android.view.View;

/**
 * This listener asks the app to call password recovery activity
 * 
 */
final class OpenRecoveryClickListener implements View.OnClickListener {

	/**
	 * The parent activity object
	 */
	final PasswordActivity activity;

	/**
	 * Normal constructor
	 *
	 * @param activity the parent activity
	 */
	OpenRecoveryClickListener(final PasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the password recovery activity
	 *
	 * @param v the clicked view
	 */
	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent(activity,PasswordRecoveryActivity.class));
	}

}
