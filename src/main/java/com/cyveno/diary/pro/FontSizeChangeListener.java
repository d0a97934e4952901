package com.cyveno.diary.pro;

import android.content.SharedPreferences;

final class FontSizeChangeListener implements IntValueListener {
    private final DiaryPage page;
    private final int position;
    private final float scale;
    private final SharedPreferences preferences;
    final DiaryActivity activity;

    FontSizeChangeListener(DiaryActivity diaryactivity, float f, DiaryPage diarypage, SharedPreferences sharedpreferences, int i) {
        activity = diaryactivity;
        scale = f;
        page = diarypage;
        preferences = sharedpreferences;
        position = i;
    }

    @Override
    public final void setValue(int i) {
        activity.fontSize = (float) i / scale;
        page.setFontSize(activity.fontSize);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("fontsize", activity.fontSize);
        editor.commit();
        activity.updateNeighbourFontSize(position);
    }
}
