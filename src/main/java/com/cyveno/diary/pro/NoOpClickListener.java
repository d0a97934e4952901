package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final DiaryActivity activity;

    NoOpClickListener(DiaryActivity diaryactivity) {
        activity = diaryactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
