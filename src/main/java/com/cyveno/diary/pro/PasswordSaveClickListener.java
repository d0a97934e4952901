/*
 * Handles the save button of the password screen by validating the form and persisting through
 * PasswordActivity.savePassword. The activity's noPasswordSet flag picks the mode. Setting a first
 * password needs a non-blank password and hint. Changing one needs the old password to equal the
 * password captured at construction; after that, an empty new password removes it and a non-empty
 * one replaces it. Problems show as an error on the field or as a toast, and every successful path
 * shows a toast and finishes the activity.
 */
package com.cyveno.diary.pro;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordSaveClickListener implements View.OnClickListener {

    final PasswordActivity activity;
    private final EditText hintInput; 
    private final EditText newPasswordInput;
    private final EditText oldPasswordInput;
    /**
     * The stored password is captured when the listener is built, so a change made after that is
     * not seen by the comparison below.
     */
    private final String storedPassword;
    
    PasswordSaveClickListener(PasswordActivity activity, 
                                    EditText hintInput, EditText newPasswordInput, EditText oldPasswordInput, String storedPassword) {
        super();
        
        this.activity = activity;
        this.hintInput = hintInput;
        this.newPasswordInput = newPasswordInput;
        this.oldPasswordInput = oldPasswordInput;
        this.storedPassword = storedPassword;
    }
    
    @Override
    public final void onClick(View v) {
        
        String msg;
        String hint = hintInput.getText().toString(); 
        // The hint is read untrimmed while the new password is trimmed, so a password made only of
        // spaces counts as empty.
        String newPassword = newPasswordInput.getText().toString().trim();
        
        if (activity.noPasswordSet) {
            
            if (!TextUtils.isEmpty(newPassword)) {
                
                // The hint must contain something other than whitespace; a hint of only spaces
                // fails here, while a hint like "  note " passes and is saved with its spaces.
                if (!TextUtils.isEmpty(hint) && !TextUtils.isEmpty(hint.trim())) {
                    
                    PasswordActivity.savePassword(activity, newPassword, hint);
                    
                    msg = "Password set successfully!";

                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    
                    activity.finish();
                }
                else {
                    hintInput.setError("Cannot be empty");
                }
            }
            else {
                newPasswordInput.setError("Cannot be empty");
            }
        }
        else {
            
            String oldPassword = oldPasswordInput.getText().toString();
            
            // An empty stored password is also reported on the old password field, so without a
            // stored value the change path stops here.
            if (TextUtils.isEmpty(storedPassword) || TextUtils.isEmpty(oldPassword)) {
                oldPasswordInput.setError("Cannot be empty");
            }
            else {
                
                // The comparison is exact and case-sensitive, and the old password is not trimmed,
                // so a trailing space makes it mismatch.
                if (oldPassword.compareTo(storedPassword) == 0) {
                  
                  newPassword = newPassword.trim();
                  
                  // A blank new password clears both the password and the hint.
                  if (TextUtils.isEmpty(newPassword)) {
                      
                      PasswordActivity.savePassword(activity, "", "");
                      
                      msg = "Password removed successfully!";

                      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                      
                      activity.finish();
                  }
                  else if (!TextUtils.isEmpty(hint)) {
                      // In change mode the hint only needs to be non-empty, so a hint of only
                      // spaces is accepted here.
                      PasswordActivity.savePassword(activity, newPassword, hint);
                      
                      msg = "Password changed successfully!";

                      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                      
                      activity.finish();
                  }
                  else {
                      hintInput.setError("Cannot be empty");
                  }
                }
                else {
                    // A wrong old password only shows a toast; no field error is set and the
                    // activity stays open.
                    Toast.makeText(activity, "Password mismatch!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        
    }
}
