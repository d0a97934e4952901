/*
 * When the confirm button is clicked, reads the picker's date and counts the days from a fixed
 * start date with DiaryActivity.daysBetween. It then moves the activity's pager to that page and
 * closes the dialog.
 */
package com.cyveno.diary.pro;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

final class DatePickerConfirmListener implements android.view.View.OnClickListener {
    private final DatePicker picker;
    private final Dialog dialog;
    final DiaryActivity activity;

    DatePickerConfirmListener(DiaryActivity activity, DatePicker picker, Dialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        int year = picker.getYear();
        int month = picker.getMonth();
        int day = picker.getDayOfMonth();
        final Calendar chosenDate = Calendar.getInstance(Locale.getDefault());
        chosenDate.set(Calendar.YEAR, year);
        chosenDate.set(Calendar.DATE, day);
        // DatePicker months are zero-based, matching Calendar.MONTH, so no adjustment is needed.
        chosenDate.set(Calendar.MONTH, month);

        // pages are counted in days from this start date
        final Calendar startDate = Calendar.getInstance(Locale.getDefault());
        // Only year, month and day are set; both Calendars keep the time of day they were created
        // with.
        startDate.set(1900, 1, 1);
        activity.pager.setCurrentItem(DiaryActivity.daysBetween(startDate, chosenDate));
        dialog.dismiss();
    }
}
