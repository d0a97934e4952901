/*
 * Confirm button handler that hands control to the activity's static restore routine, passing the
 * activity it was built with; onClick does not dismiss the dialog itself.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class BackupConfirmClickListener implements DialogInterface.OnClickListener {

    final BackupRestoreActivity activity;
    
    BackupConfirmClickListener(BackupRestoreActivity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
            
            BackupRestoreActivity.restoreFromBackup(activity);
    }
}
