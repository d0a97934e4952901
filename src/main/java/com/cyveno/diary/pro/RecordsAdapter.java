/*
 * Feeds the activity's records list of DiaryEntry objects into a list view, one row per entry. It
 * keeps only the activity and reads its records on every call, so the row count and contents
 * follow that list as it stands. Each row shows year, date, short month name and content, plus
 * attachment and drawing indicator buttons that appear only when those fields are non-empty.
 */
package com.cyveno.diary.pro;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

/**
 * Helper class for the record adapter
 *
 */
final class  RecordsAdapter extends BaseAdapter {
	/**
	 * The parent activity object
	 */
	final DiaryRecordsActivity activity;
	
	/**
	 * @param activity the parent activity
	 */
	RecordsAdapter(final DiaryRecordsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns the number of records in the list
	 * @return the record count
	 */
	@Override
	public final int getCount() {
		return activity.records.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.records.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public final View getView(final int position, View v, final ViewGroup parent) {
		// A recycled row is reused and inflating happens only when none is passed; each field
		// below is then reset because a reused row still shows an earlier entry.
		if (v == null ) 
			v =  activity.getLayoutInflater().inflate(R.layout.records_list_item, null);

		TextView tt = (TextView) v.findViewById(R.id.diary_records_year);
		tt.setText(((DiaryEntry)activity.records.get(position)).year+"");
		tt = (TextView) v.findViewById(R.id.diary_records_date);
		tt.setText(((DiaryEntry) activity.records.get(position)).date+"");
		tt = (TextView) v.findViewById(R.id.diary_records_month);
		tt.setText(DiaryActivity.getShortMonthName(((DiaryEntry)activity.records.get(position)).month));
		tt = (TextView) v.findViewById(R.id.diary_records_content);
		tt.setText(((DiaryEntry) activity.records.get(position)).content);
		final Button btn= (Button) v.findViewById(R.id.diary_records_attachment);
		// A null or empty attachment hides the button with GONE, so it takes no space in the row.
		if (TextUtils.isEmpty(((DiaryEntry) activity.records.get(position)).attachment)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
		final Button btn2= (Button) v.findViewById(R.id.diary_records_drawing_indicator);
		if (TextUtils.isEmpty(((DiaryEntry) activity.records.get(position)).drawing)) {
			btn2.setVisibility(View.GONE);
		} else {
			btn2.setVisibility(View.VISIBLE);
		}
		return v;
	}
}
