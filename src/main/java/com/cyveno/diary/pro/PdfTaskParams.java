/*
 * Carries the title, text and attachments of one entry to PdfConvertTask.
 */
package com.cyveno.diary.pro;

import java.util.ArrayList;

final class PdfTaskParams {
    final DiaryActivity activity;
    String title;
    String text;
    ArrayList attachments;

    PdfTaskParams(DiaryActivity activity) {
        this.activity = activity;
    }
}
