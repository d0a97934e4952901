/*
 * Pager listener that hides the activity's font slider each time a page scrolls; page selection
 * and scroll-state changes are ignored.
 */
package com.cyveno.diary.pro;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final DiaryActivity activity;

    PageChangeListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageSelected(int position) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.activity.hideFontSlider();
    }
}
