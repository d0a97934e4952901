package com.cyveno.diary.pro;

/**
 * One daily record of the DailyRecord table. date is the day of month, day the
 * Calendar.DAY_OF_WEEK value and month is zero-based. Records sort by date.
 */
public final class DiaryEntry implements Comparable {
	String content;
	int date;
	int day;
	int month;
	int year;
	int dayOfYear;
	String attachment;
	String drawing;

	public DiaryEntry(final String content, final int date, final int day, final int month, final int year,
			final int dayOfYear, final String attachment, final String drawing) {
		this.content = content;
		this.date = date;
		this.day = day;
		this.month = month;
		this.year = year;
		this.dayOfYear = dayOfYear;
		this.attachment = attachment;
		this.drawing = drawing;
	}

	@Override
	public final int compareTo(final Object other) {
		return new RecordDateComparator().compare(this, other);
	}
}
