/*
 * Switches the drawing canvas between erasing and drawing as the tool radio selection changes. The
 * eraser button turns erase mode on, the pencil button turns it off, and any other id leaves the
 * mode as it is.
 */
package com.cyveno.diary.pro;

import android.widget.RadioGroup;

final class ToolSelectListener implements RadioGroup.OnCheckedChangeListener {
    final DiaryCanvasActivity activity;

    ToolSelectListener(DiaryCanvasActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_erasor:
                this.activity.canvas.enableEraseMode();
                return;
            case R.id.radio_pencil:
                this.activity.canvas.disableEraseMode();
                return;
            default:
                return;
        }
    }
}
