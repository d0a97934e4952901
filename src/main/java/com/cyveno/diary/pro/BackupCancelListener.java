/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity
 * reference is not read by onClick.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnClickListener {

    final BackupRestoreActivity activity;
    
    BackupCancelListener(BackupRestoreActivity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
