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

    DatePickerConfirmListener(DiaryActivity diaryactivity, DatePicker datepicker, Dialog dialog1) {
        activity = diaryactivity;
        picker = datepicker;
        dialog = dialog1;
    }

    public final void onClick(View view) {
        int i = picker.getYear();
        int j = picker.getMonth();
        int k = picker.getDayOfMonth();
        final Calendar today = Calendar.getInstance(Locale.getDefault());
        today.set(Calendar.YEAR, i);
        today.set(Calendar.DATE, k);
        today.set(Calendar.MONTH, j);

        // pages are counted in days from this start date
        final Calendar startDate = Calendar.getInstance(Locale.getDefault());
        int year = 1900;
        int month = 1;
        int date = 1;
        startDate.set(year, month, date);
        DiaryActivity diaryactivity = activity;
        diaryactivity.pager.setCurrentItem(DiaryActivity.daysBetween(startDate, today));
        dialog.dismiss();
    }
}
