/*
 * Reacts to a font radio choice on the settings screen. It records the checked button id on the
 * activity and stores it under the "fonts" preference key with a synchronous commit. It then marks
 * the font as changed through the activity and closes the font dialog.
 */
package com.cyveno.diary.pro;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

final class FontChoiceListener implements RadioGroup.OnCheckedChangeListener {

    final SettingsActivity activity;
    
    FontChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
            
        activity.fontId = group.getCheckedRadioButtonId();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
            
        editor.putInt("fonts", activity.fontId);
        editor.commit();
            
        SettingsActivity.markFontChanged(activity);
            
        activity.fontDialog.dismiss();
    }
}
