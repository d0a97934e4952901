/*
 * Lists every saved diary record, loaded from the database and sorted by the records' natural
 * order. onCreate runs the real setup and then hands the activity to Kiwi. Every other lifecycle,
 * dialog and result callback is also passed to Kiwi alongside the platform's own handling. Tapping
 * a record goes to RecordClickListener, and the search button starts the platform search.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class DiaryRecordsActivity extends Activity implements View.OnClickListener {

	ArrayList records = new ArrayList();
	private ListView recordsList;
	private RecordsAdapter adapter;
	
	@Override
	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
	    // Kiwi gets the result first, and the platform handler runs only when Kiwi does not
	    // consume it.
	    if(!Kiwi.onActivityResult(this, paramInt1, paramInt2, paramIntent)) {
	        super.onActivityResult(paramInt1, paramInt2, paramIntent);
	    }
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.diary_list_view_search) {
			onSearchRequested();
		}
	}
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		onCreateDiaryRecordsActivity(savedInstanceState);
	    Kiwi.onCreate(this, true);
	}
	
	@Override
	public Dialog onCreateDialog(int paramInt) {
	    // A dialog from Kiwi for this id wins; otherwise the platform default is used.
	    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
	    if (localDialog != null) {
	        return localDialog;
	    }
	    return super.onCreateDialog(paramInt);
	}
	
	@Override
	public Dialog onCreateDialog(int paramInt, Bundle paramBundle) {
	    // Only the id is passed to Kiwi; the bundle reaches the platform handler alone.
	    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
	    if (localDialog != null) {
	        return localDialog;
	    }
	    return super.onCreateDialog(paramInt, paramBundle);
	}

	
	protected void onCreateDiaryRecordsActivity(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		DiaryDatabaseHelper databaseHelper = new DiaryDatabaseHelper(this);
		records = databaseHelper.getAllRecords();
		// The record type must be Comparable, and the order shown follows its compareTo.
		Collections.sort(records);
		setContentView(R.layout.records_listview_layout);
		
		findViewById(R.id.diary_list_view_search).setOnClickListener(this);
		recordsList = (ListView)findViewById(R.id.diary_all_records_listview);
		adapter = new RecordsAdapter(this);
		recordsList.setOnItemClickListener(new RecordClickListener(this));
		// The header shows today's date in three parts: month text ending in " -", then the bare
		// day number, then year text starting with "- ".
		View headerView = getLayoutInflater().inflate(R.layout.list_header_layout, null);
		TextView month = (TextView) headerView.findViewById(R.id.diary_records_header_month);
		TextView date = (TextView) headerView.findViewById(R.id.diary_records_header_date);
		TextView year = (TextView) headerView.findViewById(R.id.diary_records_header_year);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		year.setText("- " + c.get(Calendar.YEAR));
		date.setText(c.get(Calendar.DATE) + "");
		month.setText(DiaryActivity.getShortMonthName(c.get(Calendar.MONTH)) + " -");
		// Added before setAdapter, which older ListView versions require for header views.
		recordsList.addHeaderView(headerView);
		recordsList.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    Kiwi.onResume(this);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    Kiwi.onStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    Kiwi.onStop(this);
	}
}
