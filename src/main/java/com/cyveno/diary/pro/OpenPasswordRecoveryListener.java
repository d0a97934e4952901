/*
 * Opens PasswordRecoveryActivity for a result with request code 12345. The isShowingLockScreen
 * extra, set to true, tells it that the lock screen is showing.
 */
package com.cyveno.diary.pro;

import android.content.Intent;
import android.view.View;

final class OpenPasswordRecoveryListener implements View.OnClickListener {
    final DiaryActivity activity;

    OpenPasswordRecoveryListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent aIntent = new Intent(this.activity, PasswordRecoveryActivity.class);
        aIntent.putExtra("isShowingLockScreen", true);
        this.activity.startActivityForResult(aIntent, 12345);
    }
}
