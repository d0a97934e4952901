package com.cyveno.diary.pro;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

final class ShareClickListener implements android.view.View.OnClickListener {
    private final EditText input;
    private final Dialog dialog;
    final DiaryActivity activity;

    ShareClickListener(DiaryActivity diaryactivity, EditText edittext, Dialog dialog1) {
        activity = diaryactivity;
        input = edittext;
        dialog = dialog1;
    }

    public final void onClick(View view) {
        Toast toast;
        String text = input.getEditableText().toString();
        int pageIndex = activity.pager.getCurrentItem();
        DiaryPage page = (DiaryPage) activity.pagerAdapter.findPageView(pageIndex);
        if (page == null) {
            toast = Toast.makeText(activity, "Empty page! Please add some content.", Toast.LENGTH_LONG);
            toast.show();
        } else {
            ArrayList attachmentsPaths = new ArrayList();
            Attachment attachment;
            int size = page.attachments.size();
            for (int i = 0; i < size; i++) {
                attachment = (Attachment) page.attachments.get(i);
                attachmentsPaths.add(attachment.path);
            }
            String todayAttachment = activity.getTodayAttachments();
            if (!TextUtils.isEmpty(todayAttachment)) {
                attachmentsPaths.add(todayAttachment);
            }

            PdfTaskParams params = new PdfTaskParams(activity, (byte) 0);
            params.path = text;
            params.outputPath = page.getText();
            params.pages = (ArrayList) attachmentsPaths.clone();
            if (TextUtils.isEmpty(params.outputPath) && params.pages.size() == 0) {
                toast = Toast.makeText(activity, "Empty page! Please add some content.", Toast.LENGTH_LONG);
                toast.show();
            } else
                new PdfConvertTask(activity, (byte) 0).execute(new PdfTaskParams[]{
                        params
                });
        }
        dialog.dismiss();
    }
}
