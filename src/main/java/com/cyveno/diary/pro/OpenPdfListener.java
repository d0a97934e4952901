/*
 * When its dialog button is clicked, asks the system to view the stored file path as a PDF through
 * an ACTION_VIEW intent. If no installed app can handle it, a long toast reports that instead of
 * letting ActivityNotFoundException escape.
 */
package com.cyveno.diary.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class OpenPdfListener implements android.content.DialogInterface.OnClickListener {
    private final String path;
    final DiaryActivity activity;

    OpenPdfListener(DiaryActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "application/pdf");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "PDF viewer app not found!", Toast.LENGTH_LONG).show();
        }
    }
}
