package com.cyveno.diary.pro;

final class PageChangeListener implements android.support.v4.view.bo {
    final DiaryActivity activity;

    PageChangeListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void a() {
    }

    public final void a(int position) {
    }

    public final void a(int position, float positionOffset) {
        this.activity.hideFontSlider();
    }
}
