/*
 * Drawing screen dialog handler whose click does nothing, so the button only closes the dialog.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class CanvasNoOpListener implements DialogInterface.OnClickListener {
    final DiaryCanvasActivity activity;

    CanvasNoOpListener(DiaryCanvasActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
