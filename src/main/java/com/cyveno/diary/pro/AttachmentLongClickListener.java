/*
 * On a long press, shows the action choices for the pressed attachment by passing its list
 * position to DiaryPage.showAttachmentActions.
 */
package com.cyveno.diary.pro;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentLongClickListener implements AdapterView.OnItemLongClickListener {
    final DiaryPage page;

    AttachmentLongClickListener(DiaryPage page) {
        this.page = page;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        DiaryPage.showAttachmentActions(this.page, position);
        // Returning false reports the long click as not consumed.
        return false;
    }
}
