package com.cyveno.diary.pro;

import android.app.Application;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Read-only suggestion source: insert, update and delete do nothing.
 */
public class SearchProvider extends ContentProvider {
	DiaryDatabaseHelper store;

	String searchText = "";
	MatrixCursor resultCursor;

	private MatrixCursor buildResults() {

		ArrayList<DiaryEntry> entries = store.getAllRecords();
		List<DiaryEntry> matches = new ArrayList<DiaryEntry>();
		Log.d("SearchProvider", " no of card loaded: " + entries.size());

		int size = entries.size();
		for (int i=0; i<size; i++) {
			DiaryEntry entry = entries.get(i);

			// check if the entry's text contains the searched text
			// A record without text (only attachments or a drawing; a drawing saved on a new page
			// leaves it null) has no text to match, as the reverse containment would match it to
			// every query.
			String text = TextUtils.isEmpty(entry.content) ? "" : entry.content.toLowerCase(Locale.getDefault());
			if (!TextUtils.isEmpty(text) && (text.contains(searchText) || searchText.contains(text))) {
				Log
						.d("SearchProvider", "title match : " + entry.content);
				// An entry matching several checks is added once per match; the repeats are dropped
				// after the loop.
				matches.add(entry);
			}
			
			// check if the searched text contains the day of month
			// Numbers match as substrings: query "2012" matches day of month 12 as well as year
			// 2012.
			if (searchText.contains(entry.date + ""))
				matches.add(entry);
			
			if (searchText.contains(entry.year + ""))
				matches.add(entry);
			
			String monthName = DiaryActivity.getShortMonthName(entry.month).toLowerCase(Locale.getDefault());
			// The query must contain the whole month or weekday name, not the reverse.
			if (!TextUtils.isEmpty(monthName) && searchText.contains(monthName))
				matches.add(entry);

			String weekdayName = DiaryActivity.getWeekdayName(entry.day).toLowerCase(Locale.getDefault());
			if (!TextUtils.isEmpty(weekdayName) && searchText.contains(weekdayName))
				matches.add(entry);
			
		}
		matches = new ArrayList<DiaryEntry>(new LinkedHashSet<DiaryEntry>(matches));

		MatrixCursor c = new MatrixCursor(new String[] { "_id",
				SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_ICON_1,
				SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA,
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_SPINNER_WHILE_REFRESHING },
				matches.size());

		final String packageName = ((Application) getContext()
				.getApplicationContext()).getPackageName();

		for (int i = 0; i < matches.size(); i++) {
			final DiaryEntry entry = matches
			.get(i);
			final Uri iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + packageName + "/" + R.drawable.search_suggest);
			// Row ids are list positions; the entry is identified by data such as "42#2013"
			// (dayOfYear 42, year 2013).
			c.addRow(new Object[] {
					i,
					entry.date + "-" + DiaryActivity.getShortMonthName(entry.month) + "-" + entry.year + "\n" + entry.content,
					iconUri,
					"com.gs.VIEW_CARD",
					entry.dayOfYear + "#" + entry.year,
					SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT,
					true /* enable the spinner */});
		}

		Log.d("SearchProvider", "total count: " + c.getCount());
		resultCursor = c;

		return c;
	}

	@Override
	public int delete(Uri uri, String s, String[] as) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		Log.d("SearchProvider", "--------> onCreate....");
		store = new DiaryDatabaseHelper(getContext());
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// The last path segment is the query; it is lower-cased to match the lower-cased fields
		// below.
		searchText = uri.getLastPathSegment().toLowerCase();
		Log.d("", "---->query: " + searchText);

		return buildResults();
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s,
			String[] as) {
		return 0;
	}
}
