/*
 * Dialog handler that removes the last attachment from the page shown in the pager. It strips that
 * attachment's path from the stored '|'-separated attachment string, removes the attachment from
 * the page, and saves the entry with the new string. If the page then has no text and no
 * attachments, its entry is deleted, and entries are reloaded at the end.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;

final class SaveDiaryListener implements DialogInterface.OnClickListener {
    final DiaryActivity activity;

    SaveDiaryListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.currentPosition = this.activity.pager.getCurrentItem();
        // findPageView returns null when the current position has no live page, and the code below
        // needs a non-null page.
        DiaryPage page = (DiaryPage) this.activity.pagerAdapter.findPageView(this.activity.currentPosition);
        DiaryDatabaseHelper helper = new DiaryDatabaseHelper(this.activity);
        // The lookup entry is built from the page date's fields alone; its text fields are empty.
        String path = helper.getAttachment(new DiaryEntry("", page.getDate().get(Calendar.DATE), page.getDate().get(Calendar.DAY_OF_WEEK), page.getDate().get(Calendar.MONTH), page.getDate().get(Calendar.YEAR), page.getDate().get(Calendar.DAY_OF_YEAR), "", ""));
        ArrayList<Attachment> attachments = page.attachments;
        if (attachments != null && attachments.size() > 0) {
            // For example, "a|b|c" with last attachment c becomes "a|b". A string with no '|'
            // holds a single path and becomes empty.
            if (path.contains("|")) {
                path = path.replace("|" + attachments.get(attachments.size() - 1).path, "");
            } else {
                path = "";
            }
            // Removed only after its path has been read from the list's last element above.
            page.removeLastAttachment();
            this.activity.updateEntry(page.getDate(), page.getText(), path);
            if (attachments.size() == 0) {
                page.hideAttachments();
            }
        }
        // Runs even when there was no attachment to remove, so the entry of any page without text
        // or attachments is deleted.
        if (TextUtils.isEmpty(page.getText()) && attachments.size() == 0) {
            this.activity.deleteEntryIfEmpty(page.getDate(), page.getText(), "");
        }
        this.activity.reloadEntries();
    }
}
