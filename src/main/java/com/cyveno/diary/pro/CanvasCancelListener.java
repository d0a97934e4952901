/*
 * Empty dialog button handler for the drawing screen; pressing the button leaves the canvas
 * untouched.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class CanvasCancelListener implements DialogInterface.OnClickListener {
    final DiaryCanvasActivity activity;

    CanvasCancelListener(DiaryCanvasActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
