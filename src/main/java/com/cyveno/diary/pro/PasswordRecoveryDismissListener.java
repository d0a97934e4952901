/*
 * Dialog button handler whose effect is fixed at construction: when finishOnDismiss is true a
 * click finishes the recovery activity, and otherwise onClick does nothing.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class PasswordRecoveryDismissListener implements DialogInterface.OnClickListener {

    final PasswordRecoveryActivity activity;
    private final boolean finishOnDismiss;
    
    PasswordRecoveryDismissListener(PasswordRecoveryActivity activity, boolean finishOnDismiss) {
        super();
        
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        if (finishOnDismiss) {
            activity.finish();
        }
    }
}
