/*
 * Dialog click handler that e-mails an exported PDF by passing the app name, a single space and
 * the stored path to the diary activity's sendPdfByEmail.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class EmailPdfListener implements android.content.DialogInterface.OnClickListener {
    private final String pdfPath;
    final DiaryActivity activity;

    EmailPdfListener(DiaryActivity diaryactivity, String s) {
        activity = diaryactivity;
        pdfPath = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // The button index is ignored, so whichever button this listener is attached to sends the
        // same mail.
        activity.sendPdfByEmail(activity.getString(R.string.app_name), " ", pdfPath);
    }
}
