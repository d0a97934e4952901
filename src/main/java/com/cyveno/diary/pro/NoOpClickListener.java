/*
 * Dialog click handler whose onClick does nothing, for buttons or items that need a listener but
 * no action.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final DiaryActivity activity;

    NoOpClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
