/*
 * Callbacks a diary page uses to report opened images, attachment removal or replacement, and text
 * edits.
 */
package com.cyveno.diary.pro;

public interface DiaryPageCallback {
    void onOpenImage(String path);

    void onAttachmentRemoved(DiaryPage page, String path);

    void onReplaceAttachment();

    void onPageChanged(DiaryPage page);

    void onDeleteAttachment();
}
