/*
 * View click handler that closes the dialog passed to its constructor and does nothing else.
 */
package com.cyveno.diary.pro;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
    private final Dialog dialog;
    final DiaryActivity activity;

    DismissClickListener(DiaryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
