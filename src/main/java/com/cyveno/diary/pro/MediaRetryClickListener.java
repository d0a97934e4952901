/*
 * Dialog button handler that dismisses the dialog first and then asks the backup activity to run
 * its backup status check again.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class MediaRetryClickListener implements DialogInterface.OnClickListener {

    final BackupRestoreActivity activity;
    
    MediaRetryClickListener(BackupRestoreActivity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        dialog.dismiss();
            
        activity.checkBackupStatus();
    }
}
