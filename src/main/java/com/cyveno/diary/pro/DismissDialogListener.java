/*
 * Click handler that dismisses the dialog passed in at construction; the stored activity reference
 * plays no part in the click.
 */
package com.cyveno.diary.pro;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final DiaryActivity activity;
    private final Dialog dialog;

    DismissDialogListener(DiaryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
