/*
 * Source chooser for a picture attachment: item 0 starts the capture intent with request code 111
 * and item 1 the gallery intent with code 112, the codes by which the diary activity matches the
 * answer. When no app handles the intent, a short toast replaces the start. Any other index starts
 * nothing, and the dialog is dismissed in all cases.
 */
package com.cyveno.diary.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class PictureSourceListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;
    private final Intent captureIntent;
    private final Intent galleryIntent;

    PictureSourceListener(DiaryActivity activity, Intent capture, Intent gallery) {
        this.activity = activity;
        this.captureIntent = capture;
        this.galleryIntent = gallery;
    }

    public final void onClick(DialogInterface dialog, int id) {
        // The dialog's item index picks the intent, so the order of the dialog's items must stay
        // capture first, gallery second.
        if (id == 0) {
            try {
                this.activity.startActivityForResult(this.captureIntent, 111);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.activity.getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 1) {
            try {
                this.activity.startActivityForResult(this.galleryIntent, 112);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.activity.getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        }
        dialog.dismiss();
    }
}
