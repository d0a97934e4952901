// Stand-in for Amazon's app-store licence (DRM) check. It always refuses: this copy is not licensed.
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

public final class Kiwi {

	private Kiwi() {
	}

	/** Shows the refusal, which cannot be cancelled; its one button closes the activity. */
	public static void onCreate(final Activity activity, final boolean checkLicense) {
		new AlertDialog.Builder(activity)
				.setTitle("Not licensed")
				.setMessage("This copy of the app is not licensed.")
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						activity.finish();
					}
				})
				.show();
	}

	public static boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		return false;
	}

	public static Dialog onCreateDialog(final Activity activity, final int id) {
		return null;
	}

	public static void onDestroy(final Activity activity) {
	}

	public static void onPause(final Activity activity) {
	}

	public static void onResume(final Activity activity) {
	}

	public static void onStart(final Activity activity) {
	}

	public static void onStop(final Activity activity) {
	}
}
