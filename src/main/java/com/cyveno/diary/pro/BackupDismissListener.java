/*
 * Dialog button handler that dismisses the clicked dialog; the which argument is ignored, so any
 * button wired to it behaves the same.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class BackupDismissListener implements DialogInterface.OnClickListener {

    final BackupRestoreActivity activity;
    
    BackupDismissListener(BackupRestoreActivity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
