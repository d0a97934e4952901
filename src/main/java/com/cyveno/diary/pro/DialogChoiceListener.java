/*
 * Dispatches a two-item dialog choice: index 0 opens the share dialog, index 1 builds the diary
 * PDF, and any other index does nothing.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class DialogChoiceListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;

    DialogChoiceListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            activity.showShareDialog();
        else if (which == 1)
            activity.createDiaryPdf();
    }
}
