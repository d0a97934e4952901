/*
 * Opens the tapped attachment by passing its path, looked up by the clicked position in the page's
 * attachment list, to DiaryPage.openAttachment.
 */
package com.cyveno.diary.pro;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentClickListener implements AdapterView.OnItemClickListener {
    final DiaryPage page;

    AttachmentClickListener(DiaryPage page) {
        this.page = page;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DiaryPage.openAttachment(this.page, this.page.attachments.get(position).path);
    }
}
