/*
 * Dialog click handler that ignores every click, giving a button or item a listener that takes no
 * action.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;

    NoOpDialogListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
