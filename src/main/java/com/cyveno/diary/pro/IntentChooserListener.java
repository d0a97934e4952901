package com.cyveno.diary.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class IntentChooserListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;
    private final Intent firstIntent;
    private final Intent secondIntent;

    IntentChooserListener(DiaryActivity activity, Intent first, Intent second) {
        this.activity = activity;
        this.firstIntent = first;
        this.secondIntent = second;
    }

    public final void onClick(DialogInterface dialog, int id) {
        if (id == 0) {
            try {
                this.activity.startActivityForResult(this.firstIntent, 111);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.activity.getApplicationContext(), "Sorry! No supported applications found.", 0).show();
            }
        } else if (id == 1) {
            try {
                this.activity.startActivityForResult(this.secondIntent, 112);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.activity.getApplicationContext(), "Sorry! No supported applications found.", 0).show();
            }
        }
        dialog.dismiss();
    }
}
