/*
 * Dialog button handler for the drawing screen that clears the drawing by calling resetBitmap on
 * the activity's canvas.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class CanvasActionListener implements DialogInterface.OnClickListener {
    final DiaryCanvasActivity activity;

    CanvasActionListener(DiaryCanvasActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.canvas.resetBitmap();
    }
}
