package com.cyveno.diary.pro;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class implements click listener for the record list. User can press on a 
 * record to select that date for viewing in the Diary
 * 
 */
final class RecordClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Parent activity object
	 */
	final DiaryRecordsActivity activity;

	/**
	 * Normal constructor
	 * @param activity the parent activity
	 */
	RecordClickListener(final DiaryRecordsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		final Intent i = new Intent();
		i.setAction("diary.search.action");
		final String key = "id";
		if (position == 0) { //today
			final Calendar c = Calendar.getInstance(Locale.getDefault());
			i.putExtra(key,c.get(Calendar.DAY_OF_YEAR)+"#"+c.get(Calendar.YEAR));
		} else {
			final DiaryEntry e = (DiaryEntry) activity.records.get(position - 1);
			i.putExtra(key, e.dayOfYear  + "#" + e.year);
		}
		activity.sendBroadcast(i);
		
		activity.finish();
		
	}
}
