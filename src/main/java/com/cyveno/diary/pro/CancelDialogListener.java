/*
 * Dialog button handler with no action, so pressing the button only lets the dialog close.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;

    CancelDialogListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
