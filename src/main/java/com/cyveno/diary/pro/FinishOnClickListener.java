package com.cyveno.diary.pro;

import android.content.DialogInterface;

/**
 * finish parent activity on confirm if needed
 * 
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

	/** parent activity object */
	final ForgotPasswordActivity activity;
	
	/** should the activity be finished on confirm ? */
	private final boolean finishOnConfirm; 
	
	/**
	 * 
	 * @param activity the parent activity
	 * @param finish whether to finish the activity on click
	 */
	FinishOnClickListener(final ForgotPasswordActivity activity, final boolean finish) {
		this.activity = activity;	
		this.finishOnConfirm = finish;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (finishOnConfirm)
			activity.finish();
	}

}
