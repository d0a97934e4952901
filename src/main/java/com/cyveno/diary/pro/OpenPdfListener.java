package com.cyveno.diary.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class OpenPdfListener implements android.content.DialogInterface.OnClickListener {
    private final String path;
    final DiaryActivity activity;

    OpenPdfListener(DiaryActivity diaryactivity, String s) {
        activity = diaryactivity;
        path = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(path).toString()), "application/pdf");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException activitynotfoundexception) {
            Toast toast = Toast.makeText(activity, "PDF viewer app not found!", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
