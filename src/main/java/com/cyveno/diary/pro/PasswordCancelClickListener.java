/*
 * Cancel button handler that finishes the password activity without saving anything.
 */
package com.cyveno.diary.pro;

import android.view.View;

final class PasswordCancelClickListener implements View.OnClickListener {

    final PasswordActivity activity;
    
    PasswordCancelClickListener(PasswordActivity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
