package com.cyveno.diary.pro;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordSaveClickListener implements View.OnClickListener {

    final PasswordActivity activity;
    private final EditText passwordInput; 
    private final EditText confirmInput;
    private final EditText oldPasswordInput;
    private final String storedPassword;
    
    PasswordSaveClickListener(PasswordActivity activity, 
                                    EditText passwordInput, EditText confirmInput, EditText oldPasswordInput, String storedPassword) {
        super();
        
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.oldPasswordInput = oldPasswordInput;
        this.storedPassword = storedPassword;
    }
    
    @Override
    public final void onClick(View v) {
        
        String msg;
        String newPassword = passwordInput.getText().toString(); 
        String newKey = confirmInput.getText().toString().trim();
        
        if (activity.noPasswordSet) {
            
            if (!TextUtils.isEmpty(newKey)) {
                
                if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword.trim())) {
                    
                    PasswordActivity.savePassword(activity, newKey, newPassword);
                    
                    msg = "Password set successfully!";

                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    
                    activity.finish();
                }
                else {
                    passwordInput.setError("Cannot be empty");
                }
            }
            else {
                confirmInput.setError("Cannot be empty");
            }
        }
        else {
            
            String oldPassword = oldPasswordInput.getText().toString();
            
            if (TextUtils.isEmpty(storedPassword) || TextUtils.isEmpty(oldPassword)) {
                oldPasswordInput.setError("Cannot be empty");
            }
            else {
                
                if (oldPassword.compareTo(storedPassword) == 0) {
                  
                  newKey = newKey.trim();
                  
                  if (TextUtils.isEmpty(newKey)) {
                      
                      PasswordActivity.savePassword(activity, "", "");
                      
                      msg = "Password removed successfully!";

                      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                      
                      activity.finish();
                  }
                  else if (!TextUtils.isEmpty(newPassword)) {
                      PasswordActivity.savePassword(activity, newKey, newPassword);
                      
                      msg = "Password changed successfully!";

                      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                      
                      activity.finish();
                  }
                  else {
                      passwordInput.setError("Cannot be empty");
                  }
                }
                else {
                    Toast.makeText(activity, "Password mismatch!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        
    }
}
