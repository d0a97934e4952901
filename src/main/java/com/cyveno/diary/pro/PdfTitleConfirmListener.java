/*
 * Confirm handler for the PDF title dialog: it reads the typed title, gathers the text and
 * attachment paths of the page the pager shows plus today's drawing, and runs a PdfConvertTask
 * with them. A missing page, or a page with neither text nor attachments, only shows a toast and
 * starts nothing. The dialog is dismissed on every path.
 */
package com.cyveno.diary.pro;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

final class PdfTitleConfirmListener implements android.view.View.OnClickListener {
    private final EditText titleField;
    private final Dialog dialog;
    final DiaryActivity activity;

    PdfTitleConfirmListener(DiaryActivity activity, EditText titleField, Dialog dialog) {
        this.activity = activity;
        this.titleField = titleField;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        Toast toast;
        String title = titleField.getEditableText().toString();
        int pageIndex = activity.pager.getCurrentItem();
        // findPageView can return null when the current item has no page view; that case is
        // reported as an empty page instead of being read.
        DiaryPage page = (DiaryPage) activity.pagerAdapter.findPageView(pageIndex);
        if (page == null) {
            toast = Toast.makeText(activity, "Empty page! Please add some content.", Toast.LENGTH_LONG);
            toast.show();
        } else {
            ArrayList attachmentsPaths = new ArrayList();
            Attachment attachment;
            int size = page.attachments.size();
            for (int i = 0; i < size; i++) {
                attachment = page.attachments.get(i);
                attachmentsPaths.add(attachment.path);
            }
            // Today's drawing is added after the page attachments, so when present it is the last
            // path in the list; an empty or null value adds nothing.
            String todayAttachment = activity.getTodayDrawing();
            if (!TextUtils.isEmpty(todayAttachment)) {
                attachmentsPaths.add(todayAttachment);
            }

            PdfTaskParams params = new PdfTaskParams(activity);
            params.title = title;
            params.text = page.getText();
            params.attachments = (ArrayList) attachmentsPaths.clone();
            // The emptiness check runs on the assembled params, so a page with no text whose only
            // content is today's drawing still converts.
            if (TextUtils.isEmpty(params.text) && params.attachments.size() == 0) {
                toast = Toast.makeText(activity, "Empty page! Please add some content.", Toast.LENGTH_LONG);
                toast.show();
            } else
                new PdfConvertTask(activity).execute(new PdfTaskParams[]{
                        params
                });
        }
        // Dismissed after both the toast and the task start, so the dialog never stays open after
        // a click.
        dialog.dismiss();
    }
}
