/*
 * Backs up the diary database to external storage. It copies the database file, under its own
 * name, into a diary_backup folder at the storage root, then passes that copy to encryptBackup.
 * Dialog 1 reports success, dialog 6 an IOException, and dialog 3 unmounted storage.
 */
package com.cyveno.diary.pro;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

final class BackupDatabaseListener implements View.OnClickListener {
    final BackupRestoreActivity activity;

    BackupDatabaseListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        SQLiteDatabase db = this.activity.dbHelper.getReadableDatabase();
        String state = Environment.getExternalStorageState();
        Log.d("", db.getPath() + " -> " + Environment.getExternalStorageDirectory().getAbsolutePath() + " media state: " + state);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                File input = new File(db.getPath());
                File backup = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "diary_backup");
                // mkdir creates only this last folder, and its result is not checked, so if it
                // fails the problem only surfaces in the copy step that follows.
                if (!backup.exists()) {
                    backup.mkdir();
                }
                // The target path is the backup folder plus the database file's name, for example
                // <storage root>/diary_backup/<database file name>.
                BackupRestoreActivity.copyFile(db.getPath(), backup.getAbsolutePath() + "/" + input.getName());
                // Must run after copyFile, because it works on the copied file's path and not on
                // the database path.
                BackupRestoreActivity.encryptBackup(backup.getAbsolutePath() + "/" + input.getName());
                db.close();
                this.activity.showDialog(1);
            } catch (IOException e) {
                e.printStackTrace();
                this.activity.showDialog(6);
            }
        } else {
            this.activity.showDialog(3);
        }
    }
}
