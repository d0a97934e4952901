package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class MenuChoiceListener implements android.content.DialogInterface.OnClickListener {
    final DiaryActivity activity;

    MenuChoiceListener(DiaryActivity diaryactivity) {
        activity = diaryactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (i == 0) {
            dialoginterface.dismiss();
            activity.attachPicture();
        } else if (i == 1)
            activity.attachVideo();
        else if (i == 2)
            activity.attachSound();
        else if (i == 3)
            activity.attachDocument();
    }
}
