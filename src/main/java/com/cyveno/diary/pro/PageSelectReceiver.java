/*
 * Broadcast receiver that moves the pager to the page for a given date. It parses the id extra
 * into a day of year and a year, builds that date, and sets the pager item to the number of days
 * daysBetween counts from a fixed start date.
 */
package com.cyveno.diary.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

final class PageSelectReceiver extends BroadcastReceiver {
    final DiaryActivity activity;

    PageSelectReceiver(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        Log.d(DiaryActivity.TAG, "*****onReceive is called from ShutdownReceiver******");
        // The id has the form "<dayOfYear>#<year>"
        String identifier = intent.getStringExtra("id");
        // The extra must be present and must contain '#'. The digits before the first '#' become
        // the day of year and everything after it becomes the year; both must parse as integers.
        int hashPosition = identifier.indexOf("#");
        String dayOfYear = identifier.substring(0, hashPosition);
        String year = identifier.substring(hashPosition + 1, identifier.length());
        int dayNumber = Integer.parseInt(dayOfYear);
        int yearNumber = Integer.parseInt(year);
        Calendar fromDate = Calendar.getInstance(Locale.getDefault());
        // Calendar months are zero-based, so month 1 is the second month of 1900. The time of day
        // stays at the current time.
        fromDate.set(1900, 1, 1);
        Calendar toDate = Calendar.getInstance(Locale.getDefault());
        // The year is set before the day of year so that the day number counts within the target
        // year.
        toDate.set(Calendar.YEAR, yearNumber);
        toDate.set(Calendar.DAY_OF_YEAR, dayNumber);
        // The day count is used directly as the pager position, so position 0 falls on the start
        // date.
        this.activity.pager.setCurrentItem(DiaryActivity.daysBetween(fromDate, toDate));
    }
}
