/*
 * View click handler that forwards any click to the diary activity's openForgotPassword, without
 * looking at which view was clicked.
 */
package com.cyveno.diary.pro;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
    final DiaryActivity activity;

    ForgotPasswordClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.openForgotPassword();
    }
}
