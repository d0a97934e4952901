/*
 * Checks that external storage is mounted before a backup starts. It shows dialog 2 when storage
 * is mounted and dialog 3 otherwise; BackupRestoreActivity resolves what these ids show.
 */
package com.cyveno.diary.pro;

import android.os.Environment;
import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    final BackupRestoreActivity activity;

    BackupClickListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            this.activity.showDialog(2);
        } else {
            this.activity.showDialog(3);
        }
    }
}
