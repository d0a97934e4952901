package com.cyveno.diary.pro;

import java.util.Calendar;
import java.util.Comparator;

/**
 * 
 * This class implements a comparator class for
 * list of daily records. The daily records are
 * sorted by date with the earliest one coming first
 * in the list.
 * 
 */
public final class RecordDateComparator implements Comparator {

	@Override
	public final int compare(final Object o1, final Object o2) {
		final DiaryEntry entry1 = (DiaryEntry) o1;
		final DiaryEntry entry2 = (DiaryEntry) o2;
		final Calendar cal1 = Calendar.getInstance();
		cal1.clear();
		cal1.set(entry1.year,entry1.month,entry1.date);
		final Calendar cal2 = Calendar.getInstance();
		cal2.clear();
		cal2.set(entry2.year,entry2.month,entry2.date);
		return cal1.compareTo(cal2) ;
	}
}
