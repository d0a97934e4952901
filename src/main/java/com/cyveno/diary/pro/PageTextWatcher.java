/*
 * Tells the page's listener about each finished text change through onPageChanged, but only while
 * the editor has focus; changes made while it lacks focus are not reported.
 */
package com.cyveno.diary.pro;

import android.text.Editable;
import android.text.TextWatcher;

final class PageTextWatcher implements TextWatcher {
    final DiaryPage page;

    PageTextWatcher(DiaryPage page) {
        this.page = page;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        if (this.page.attachmentListener != null && this.page.editor.hasFocus()) {
            this.page.attachmentListener.onPageChanged(this.page);
        }
    }
}
