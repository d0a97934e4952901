/*
 * Dialog button handler that dismisses the clicked dialog and does nothing else; the activity
 * passed to the constructor is kept but not read by onClick.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class BackupCloseListener implements DialogInterface.OnClickListener {

    final BackupRestoreActivity activity;
    
    BackupCloseListener(BackupRestoreActivity backupRestoreActivity) {
        super();
        
        this.activity = backupRestoreActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
