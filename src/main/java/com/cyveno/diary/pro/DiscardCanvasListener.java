/*
 * Discards the current drawing, deletes the file named by the static previousDrawingFile if that
 * file exists, clears that field, and closes the drawing screen.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.io.File;

final class DiscardCanvasListener implements DialogInterface.OnClickListener {
    final DiaryCanvasActivity activity;

    DiscardCanvasListener(DiaryCanvasActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.discardDrawing();
        if (!TextUtils.isEmpty(DiaryCanvasActivity.previousDrawingFile)) {
            File file = new File(DiaryCanvasActivity.previousDrawingFile);
            if (file.exists()) {
                file.delete();
            }
            // Clearing the field stops a later discard from trying to delete the same file again.
            DiaryCanvasActivity.previousDrawingFile = null;
        }
        this.activity.finish();
    }
}
