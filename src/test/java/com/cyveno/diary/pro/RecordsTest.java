/*
 * Checks DiaryRecordsActivity, opened from the diary's view-all menu item. It lists a header row
 * for today, then the stored records in date order, each with its date, text, and attachment and
 * drawing indicators. Tapping a row turns the diary to that date and finishes the list, and the
 * search button creates the search manager. Records are saved straight to the database, and rows
 * are tapped with real touch events.
 */
package com.cyveno.diary.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * The zone at class load, put back after each test because the test below changes the default.
	 */
	static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	static void save(final Context c, final int y, final int m, final int d, final String text, final String attachment, final String drawing) {
		final Calendar cal = Calendar.getInstance();
		cal.set(y, m, d);
		// Weekday and day of year come from a Calendar in the current default zone; the month is
		// zero-based, as Calendar uses it.
		new DiaryDatabaseHelper(c).saveRecord(new DiaryEntry(text, d, cal.get(Calendar.DAY_OF_WEEK), m, y, cal.get(Calendar.DAY_OF_YEAR), attachment, drawing));
	}

	/** Date header and text of the page the diary shows. */
	static String shown(final DiaryActivity diary) {
		final View p = diary.pagerAdapter.findPageView(diary.pager.getCurrentItem());
		// The editor's text ends the string, so an empty page leaves a trailing space, as the
		// check for today below expects.
		return ((TextView) p.findViewById(R.id.diary_todays_date)).getText() + " " + ((TextView) p.findViewById(R.id.diary_month)).getText()
				+ " " + ((TextView) p.findViewById(R.id.diary_year)).getText() + " " + ((TextView) p.findViewById(R.id.diary_editor)).getText();
	}

	static String text(final View v, final int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger tap in the row's text, as the user taps it. */
	static void tap(final ListView list, final int row) {
		final View v = list.getChildAt(row);
		// 30 px in from the row's left edge, at its vertical middle.
		final float x = v.getLeft() + 30, y = v.getTop() + v.getHeight() / 2f;
		final long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger stays down 50 ms, well short of a long press, so the list handles it as a
		// tap. The 500 ms after it let the click run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void viewAllListsRecordsByDateAndTapTurnsDiaryToThatDate() {
		// A zone with daylight saving time: one record's date is always on the other side of it from today.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		final Context ctx = RuntimeEnvironment.getApplication();
		save(ctx, 2024, Calendar.JULY, 10, "Summer day at the lake", "", "/sdcard/drawing.png");
		save(ctx, 2024, Calendar.JANUARY, 15, "Winter walk", "|/sdcard/a.jpg", "");
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		diary.findViewById(R.id.diary_menu_item_view_all).performClick();
		final Intent intent = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryRecordsActivity.class.getName(), intent.getComponent().getClassName());
		final DiaryRecordsActivity records = Robolectric.buildActivity(DiaryRecordsActivity.class, intent).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.diary_all_records_listview);
		final Calendar today = Calendar.getInstance();
		// Row 0 is the header for today: short month, day and year joined by " - ".
		final View header = list.getChildAt(0);
		assertEquals(DiaryActivity.getShortMonthName(today.get(Calendar.MONTH)) + " - " + today.get(Calendar.DATE) + " - " + today.get(Calendar.YEAR),
				text(header, R.id.diary_records_header_month) + " " + text(header, R.id.diary_records_header_date) + " " + text(header, R.id.diary_records_header_year));
		// Today's header plus the two records.
		assertEquals(3, list.getCount());
		// The trailing numbers are View visibilities, where 0 is VISIBLE and 8 is GONE. So only
		// the January record shows an attachment, and only the July record shows a drawing.
		final String[] rows = { "15 Jan 2024 Winter walk 0 8", "10 Jul 2024 Summer day at the lake 8 0" };
		for (int i = 1; i <= 2; i++) {
			final View row = list.getChildAt(i);
			assertEquals(rows[i - 1], text(row, R.id.diary_records_date) + " " + text(row, R.id.diary_records_month) + " " + text(row, R.id.diary_records_year)
					+ " " + text(row, R.id.diary_records_content) + " " + row.findViewById(R.id.diary_records_attachment).getVisibility()
					+ " " + row.findViewById(R.id.diary_records_drawing_indicator).getVisibility());
		}

		tap(list, 1);
		// The test hands nothing back from the list; the tap alone changes the diary's shown page.
		assertEquals("15 Jan 2024 Winter walk", shown(diary));
		assertTrue(records.isFinishing());
		tap(list, 2);
		assertEquals("10 Jul 2024 Summer day at the lake", shown(diary));
		// Tapping the header returns to today, whose page is empty.
		tap(list, 0);
		assertEquals(today.get(Calendar.DATE) + " " + DiaryActivity.getShortMonthName(today.get(Calendar.MONTH)) + " " + today.get(Calendar.YEAR) + " ", shown(diary));

		// The search manager field is read by reflection: it is null until the search button is
		// pressed.
		assertNull(ReflectionHelpers.getField(records, "mSearchManager"));
		records.findViewById(R.id.diary_list_view_search).performClick();
		assertNotNull(ReflectionHelpers.getField(records, "mSearchManager"));
	}
}
