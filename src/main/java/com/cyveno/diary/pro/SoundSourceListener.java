/*
 * Source chooser for a sound attachment: item 0 starts the recorder intent with request code 114
 * and item 1 the picker intent with code 112, the same code the picture and video pickers use. A
 * missing handler shows a toast instead of failing. Other indexes start nothing, and the dialog is
 * always dismissed.
 */
package com.cyveno.diary.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class SoundSourceListener implements android.content.DialogInterface.OnClickListener {
    private final Intent captureIntent;
    private final Intent galleryIntent;
    final DiaryActivity activity;

    SoundSourceListener(DiaryActivity activity, Intent capture, Intent gallery) {
        this.activity = activity;
        captureIntent = capture;
        galleryIntent = gallery;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (i == 0)
            try {
                activity.startActivityForResult(captureIntent, 114);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity.getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        else if (i == 1) {
            try {
                activity.startActivityForResult(galleryIntent, 112);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity.getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        }
        dialoginterface.dismiss();
    }
}
