package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class ShowMessageListener implements android.content.DialogInterface.OnClickListener {
    private final String message;
    final DiaryActivity activity;

    ShowMessageListener(DiaryActivity diaryactivity, String s) {
        activity = diaryactivity;
        message = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.sendPdfByEmail(activity.getString(R.string.app_name), " ", message);
    }
}
