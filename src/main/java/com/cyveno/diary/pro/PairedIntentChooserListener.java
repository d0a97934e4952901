package com.cyveno.diary.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class PairedIntentChooserListener implements android.content.DialogInterface.OnClickListener {
    private final Intent chooserImage;
    private final Intent chooserStream;
    final DiaryActivity activity;

    PairedIntentChooserListener(DiaryActivity diaryactivity, Intent intent, Intent intent1) {
        activity = diaryactivity;
        chooserImage = intent;
        chooserStream = intent1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (i == 0)
            try {
                activity.startActivityForResult(chooserImage, 114);
            } catch (ActivityNotFoundException activitynotfoundexception1) {
                Toast.makeText(activity.getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        else if (i == 1) {
            try {
                activity.startActivityForResult(chooserStream, 112);
            } catch (ActivityNotFoundException activitynotfoundexception) {
                Toast.makeText(activity.getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        }
        dialoginterface.dismiss();
    }
}
