/*
 * Click handler that calls the diary activity's verifyEmail with the view captured at
 * construction, not with the clicked view passed to onClick.
 */
package com.cyveno.diary.pro;

import android.view.View;

final class VerifyEmailClickListener implements View.OnClickListener {
    final DiaryActivity activity;
    private final View view;

    VerifyEmailClickListener(DiaryActivity activity, View currentView) {
        this.activity = activity;
        this.view = currentView;
    }

    public final void onClick(View v) {
        this.activity.verifyEmail(this.view);
    }
}
