package com.cyveno.diary.pro;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final DiaryActivity activity;

    ActionClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.openForgotPassword();
    }
}
