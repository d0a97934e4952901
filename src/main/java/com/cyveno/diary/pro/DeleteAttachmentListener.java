/*
 * Removes one attachment from a page when choice 0 is picked in its action dialog. It drops the
 * item from the list, refreshes the gallery adapter, passes the removed path to the page's
 * listener, closes the gallery if nothing is left, and refreshes the page's attachment views.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class DeleteAttachmentListener implements DialogInterface.OnClickListener {
    final DiaryPage page;
    private final int index;

    DeleteAttachmentListener(DiaryPage page, int position) {
        this.page = page;
        this.index = position;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        // Only choice 0 acts. The index was fixed when the dialog was built, so the list must not
        // change before the click.
        if (whichButton == 0) {
            dialog.dismiss();
            if (this.page.attachmentListener != null) {
                // The path is read before the item is removed, because removal shifts every later
                // item down one index.
                String path = this.page.attachments.get(this.index).path;
                this.page.attachments.remove(this.index);
                this.page.attachmentAdapter.notifyDataSetChanged();
                this.page.attachmentListener.onAttachmentRemoved(this.page, path);
                if (this.page.attachments.size() == 0) {
                    this.page.galleryDialog.dismiss();
                }
                DiaryPage.refreshAttachmentViews(this.page);
            }
        }
    }
}
