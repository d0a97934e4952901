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
	 * @param activity2 the parent activity
	 */
	OpenRecoveryClickListener(final PasswordActivity activity2) {
		this.activity = activity2;
	}

	/**
	 * Starts the password recovery activity
	 *
	 * @param v the clicked view
	 */
	@Override
	public final void onClick(final View v) {
		final Intent in = new Intent(activity,PasswordRecoveryActivity.class);
		activity.startActivity(in);
	}

}
