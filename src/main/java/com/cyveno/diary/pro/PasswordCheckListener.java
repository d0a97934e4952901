/*
 * Unlocks the diary when the typed password matches the one returned by the database helper. On a
 * match, the lock view is hidden and the keyboard closed. On a mismatch, the field is cleared and
 * the lock holder plays the shake animation, so the user can try again.
 */
package com.cyveno.diary.pro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

final class PasswordCheckListener implements View.OnClickListener {
    final DiaryActivity activity;
    private final View lockView;
    private final DiaryDatabaseHelper passwordProvider;

    PasswordCheckListener(DiaryActivity activity, View lockView, DiaryDatabaseHelper helper) {
        this.activity = activity;
        this.lockView = lockView;
        this.passwordProvider = helper;
    }

    public final void onClick(View v) {
        EditText field = (EditText) this.lockView.findViewById(R.id.password_field);
        String enteredPassword = field.getText().toString();
        // compareTo returns 0 only for equal strings, so this is an exact, case-sensitive match.
        // getPassword must not return null.
        if (this.passwordProvider.getPassword().compareTo(enteredPassword) == 0) {
            this.lockView.setVisibility(View.GONE);
            this.activity.hideKeyboard();
            return;
        }
        // Clearing the field on a mismatch means each attempt starts empty.
        field.setText("");
        Animation shake = AnimationUtils.loadAnimation(this.activity, R.anim.shake);
        this.lockView.findViewById(R.id.lock_holder).startAnimation(shake);
    }
}
