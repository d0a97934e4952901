package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class DialogChoiceListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;

    DialogChoiceListener(DiaryActivity diaryactivity) {
        activity = diaryactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0)
            activity.showShareDialog();
        else if (i == 1)
            activity.createDiaryPdf();
    }
}
