package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;

    NoOpDialogListener(DiaryActivity diaryactivity) {
        activity = diaryactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
