/*
 * Holds one page attachment: its file path, thumbnail bitmap, MIME type and owning page.
 */
package com.cyveno.diary.pro;

import android.graphics.Bitmap;

public final class Attachment {
    public String path;
    final DiaryPage page;
    public Bitmap thumbnail;
    String mimeType;

    public Attachment(DiaryPage page) {
        this.page = page;
    }
}
