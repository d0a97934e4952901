/*
 * Receives a new font size as an int and divides it by scale to get the stored size. It applies
 * that size to the given page, saves it under "fontsize" in the preferences, and then updates the
 * pages next to position.
 */
package com.cyveno.diary.pro;

import android.content.SharedPreferences;

final class FontSizeChangeListener implements IntValueListener {
    private final DiaryPage page;
    private final int position;
    private final float scale;
    private final SharedPreferences preferences;
    final DiaryActivity activity;

    FontSizeChangeListener(DiaryActivity activity, float scale, DiaryPage page, SharedPreferences preferences, int position) {
        this.activity = activity;
        this.scale = scale;
        this.page = page;
        this.preferences = preferences;
        this.position = position;
    }

    @Override
    public final void setValue(int value) {
        // Example: value 36 with scale 2 stores 18.
        activity.fontSize = (float) value / scale;
        page.setFontSize(activity.fontSize);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("fontsize", activity.fontSize);
        editor.commit();
        activity.updateNeighbourFontSize(position);
    }
}
