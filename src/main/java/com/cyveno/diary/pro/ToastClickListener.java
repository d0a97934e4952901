/*
 * Click handler that shows the message given at construction as a short toast over the activity,
 * once per click.
 */
package com.cyveno.diary.pro;

import android.view.View;
import android.widget.Toast;

final class ToastClickListener implements View.OnClickListener {
    final DiaryActivity activity;
    private final String message;

    ToastClickListener(DiaryActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void onClick(View v) {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
    }
}
