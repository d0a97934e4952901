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

		ArrayList<DiaryEntry> cards = store.getAllRecords();
		List<DiaryEntry> selectedCards = new ArrayList<DiaryEntry>();
		Log.d("SearchProvider", " no of card loaded: " + cards.size());

		int size = cards.size();
		for (int i=0; i<size; i++) {
			DiaryEntry card = cards.get(i);

			// check if card title contains the searched text
			// A record without text (only attachments or a drawing; a drawing saved on a new page
			// leaves it null) has no title to match, as the reverse containment would match it to
			// every query.
			String cardTitle = TextUtils.isEmpty(card.content) ? "" : card.content.toLowerCase(Locale.getDefault());
			if (!TextUtils.isEmpty(cardTitle) && (cardTitle.contains(searchText) || searchText.contains(cardTitle))) {
				Log
						.d("SearchProvider", "title match : " + card.content);
				// A card matching several checks is added once per match; the repeats are dropped
				// after the loop.
				selectedCards.add(card);
			}
			
			// check if card number contains the searched number
			int cardno = card.date;
			// Numbers match as substrings: query "2012" matches card number 12 as well as year
			// 2012.
			if (searchText.contains(cardno + ""))
				selectedCards.add(card);
			
			int year = card.year;
			if (searchText.contains(year + ""))
				selectedCards.add(card);
			
			String category = DiaryActivity.getShortMonthName(card.month).toLowerCase(Locale.getDefault());
			// The query must contain the whole category or tag string, not the reverse.
			if (!TextUtils.isEmpty(category) && searchText.contains(category))
				selectedCards.add(card);

			String tags = DiaryActivity.getWeekdayName(card.day).toLowerCase(Locale.getDefault());
			if (!TextUtils.isEmpty(tags) && searchText.contains(tags))
				selectedCards.add(card);
			
		}
		selectedCards = new ArrayList<DiaryEntry>(new LinkedHashSet<DiaryEntry>(selectedCards));

		MatrixCursor c = new MatrixCursor(new String[] { "_id",
				SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_ICON_1,
				SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA,
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_SPINNER_WHILE_REFRESHING },
				selectedCards.size());

		final String packageName = ((Application) getContext()
				.getApplicationContext()).getPackageName();

		for (int i = 0; i < selectedCards.size(); i++) {
			final DiaryEntry card = (DiaryEntry) selectedCards
			.get(i);
			final Uri iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + packageName + "/2130837528");
			// Row ids are list positions; the entry is identified by data such as "42#2013"
			// (dayOfYear 42, year 2013).
			c.addRow(new Object[] {
					i,
					card.date + "-" + DiaryActivity.getShortMonthName(card.month) + "-" + card.year + "\n" + card.content,
					iconUri,
					"com.gs.VIEW_CARD",
					card.dayOfYear + "#" + card.year,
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
