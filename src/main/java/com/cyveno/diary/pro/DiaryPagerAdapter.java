/*
 * Feeds diary pages to the ViewPager. Each position becomes a DiaryPage inflated from the page
 * layout, set up from the activity's font and read-only settings, and filled for a date that is
 * position minus todayPosition days away. The pages map links positions to live pages so that
 * findPageView can locate their views. destroyItem recycles a page's thumbnails and removes its
 * entry from the map.
 */
package com.cyveno.diary.pro;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class DiaryPagerAdapter extends android.support.v4.view.PagerAdapter {
    final DiaryActivity activity;
    /**
     * Keys are boxed Integer positions and values are DiaryPage objects; only pages that are
     * currently instantiated are kept.
     */
    Map pages = new HashMap();

    DiaryPagerAdapter(DiaryActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        return this.activity.pageCount;
    }

    /**
     * Returns null when the position has no live page, or when that page is not a current child of
     * the pager.
     */
    public final View findPageView(int pagePosition) {
        DiaryPage page = (DiaryPage) this.pages.get(pagePosition);
        if (page != null) {
            for (int i = 0; i < this.activity.pager.getChildCount(); i++) {
                View pageView = this.activity.pager.getChildAt(i);
                if (isViewFromObject(pageView, page)) {
                    return pageView;
                }
            }
        }
        return null;
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        // activity.page is overwritten on every instantiation, so afterwards it points to the page
        // built most recently, which is not always the one on screen.
        this.activity.page = (DiaryPage) this.activity.getLayoutInflater().inflate(R.layout.page, null);
        this.activity.page.setAttachmentListener(this.activity);
        this.activity.page.findViewById(R.id.diary_page_header).setOnClickListener(this.activity);
        this.activity.page.setFontSize(this.activity.fontSize);
        this.activity.page.setFontStyle(this.activity.fontId);
        this.activity.page.setEditorReadOnly(this.activity.readOnly);
        container.addView(this.activity.page, 0);
        // Moves selectedDate by the position's offset from today. For example, position 105 with
        // todayPosition 100 adds five days. updatePage then fills the page for that date, and the
        // next line resets selectedDate to now so the next offset starts from the current time
        // again.
        this.activity.selectedDate.add(Calendar.DATE, position - this.activity.todayPosition);
        this.activity.updatePage();
        this.activity.selectedDate = Calendar.getInstance(Locale.getDefault());
        this.pages.put(position, this.activity.page);
        return this.activity.page;
    }

    public final void destroyItem(View container, int position, Object object) {
        Log.d(DiaryActivity.TAG, "=============Release @view pager===============");
        DiaryPage pageView = (DiaryPage) object;
        // Recycles the page's thumbnails before the view leaves the pager, so pages that are
        // swiped far away release their bitmaps.
        pageView.recycleAttachmentThumbnails();
        ((ViewPager) container).removeView(pageView);
        this.pages.remove(position);
    }

    public final boolean isViewFromObject(View v, Object o) {
        // The page object is itself the view, so a view matches only by identity.
        return v == ((DiaryPage) o);
    }
}
