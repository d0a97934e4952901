/*
 * Tests diary search by following the path the framework's search dialog takes. suggest reads the
 * searchable activity named in the application's meta-data, parses its searchable XML through the
 * framework, and asks SearchManager for suggestion rows. One test turns the chosen row's action
 * and data into an intent for SearchResultsActivity and checks which page the already open diary
 * shows. The other test checks that records with empty or null text, and entries that match the
 * query in several ways, do not break the suggestions. Records are written, and the shown page is
 * read, with RecordsTest's save and shown helpers.
 */
package com.cyveno.diary.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * The search dialog's suggestion query: the searchable the manifest names for the app (its
	 * xml/searchable.xml, read by the framework's own parser) and SearchManager's query on it.
	 */
	static Cursor suggest(final String query) throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		final PackageManager pm = ctx.getPackageManager();
		// The application-level "android.app.default_searchable" meta-data holds the class name of
		// the searchable activity; it is used as given to build the component.
		final String name = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
		final ActivityInfo info = pm.getActivityInfo(new ComponentName(ctx.getPackageName(), name), PackageManager.GET_META_DATA);
		// getActivityMetaData is a hidden static method, so it is reached through reflection. The
		// last argument is the user id, 0 for the primary user.
		final SearchableInfo searchable = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
				from(Context.class, ctx), from(ActivityInfo.class, info), from(int.class, 0));
		// getSuggestions is also hidden. It queries the suggestion provider named by the
		// searchable and returns at most 50 rows.
		return ReflectionHelpers.callInstanceMethod(ctx.getSystemService(SearchManager.class), "getSuggestions",
				from(SearchableInfo.class, searchable), from(String.class, query), from(int.class, 50));
	}

	static String col(final Cursor c, final String column) {
		// getColumnIndexOrThrow makes a missing suggestion column fail loudly instead of returning
		// -1.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	@Test
	public void suggestionOpensSearchResultsWhichTurnsTheDiary() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		// Only this record contains "lake"; the match on "Lake" shows the search ignores case.
		RecordsTest.save(ctx, 2025, Calendar.MARCH, 3, "Lunch at the Lake house", "", "");
		RecordsTest.save(ctx, 2025, Calendar.MARCH, 4, "Nothing much", "", "");
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		diary.findViewById(R.id.diary_menu_item_search).performClick();
		// The field is read by name through reflection, so renaming it in DiaryActivity breaks
		// this test.
		assertNotNull(ReflectionHelpers.getField(diary, "mSearchManager"));

		final Cursor c = suggest("lake");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The first text line is the date as day-month abbreviation-year, then a line break, then
		// the record text.
		assertEquals("3-Mar-2025\nLunch at the Lake house", col(c, SearchManager.SUGGEST_COLUMN_TEXT_1));
		// As the search dialog launches a picked suggestion: its action and data, sent to the searchable activity.
		final Intent pick = new Intent(col(c, SearchManager.SUGGEST_COLUMN_INTENT_ACTION), Uri.parse(col(c, SearchManager.SUGGEST_COLUMN_INTENT_DATA)))
				.setClass(ctx, SearchResultsActivity.class);
		Robolectric.buildActivity(SearchResultsActivity.class, pick).setup();
		// Runs the work that setup posted. The check is on the diary built earlier, not on a new
		// instance.
		shadowOf(getMainLooper()).idle();
		assertEquals("3 Mar 2025 Lunch at the Lake house", RecordsTest.shown(diary));
	}

	@Test
	public void recordsWithoutTextAndRepeatedMatches() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		RecordsTest.save(ctx, 2025, Calendar.MAY, 20, "At the lake in May", "", "");
		RecordsTest.save(ctx, 2025, Calendar.MAY, 21, "", "|/sdcard/a.jpg", "");
		final Calendar cal = Calendar.getInstance();
		cal.set(2025, Calendar.MAY, 22);
		// A drawing on a page without a record leaves the record's text null.
		new DiaryDatabaseHelper(ctx).saveDrawing(new DiaryEntry("", 22, cal.get(Calendar.DAY_OF_WEEK), Calendar.MAY, 2025, cal.get(Calendar.DAY_OF_YEAR), "", "/sdcard/d.png"));
		// The empty-text record and the drawing's null text do not add matches or break the query.
		assertEquals(1, suggest("lake").getCount());
		// "may 20 2025" matches the first record by day, year and month: listed once.
		final Cursor c = suggest("may 20 2025");
		// With three May 2025 entries saved, three rows means each appears once, and the record
		// matching on all three words is not repeated.
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("20-May-2025\nAt the lake in May", col(c, SearchManager.SUGGEST_COLUMN_TEXT_1));
	}
}
