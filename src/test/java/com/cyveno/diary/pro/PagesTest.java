/*
 * Exercises the diary's pager pages. Text typed into the shown page is stored as a record for its
 * date and read back, and the pages on either side show the neighbouring days. The header opens a
 * date picker that moves the pager, and the edit-mode and font-size menu items change every built
 * page. Helpers read a page at an offset from the current item and format a date header the same
 * way from a page or a Calendar, so the two can be compared as strings.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private static DiaryActivity launch() {
		return Robolectric.buildActivity(DiaryActivity.class).setup().get();
	}

	private static DiaryPage page(final DiaryActivity diary, final int offset) {
		// Offsets are relative to the current item: -1 is the previous day's page and 1 the next
		// day's, as the neighbour test asserts.
		return (DiaryPage) diary.pagerAdapter.findPageView(diary.pager.getCurrentItem() + offset);
	}

	private static String header(final View page) {
		return ((TextView) page.findViewById(R.id.diary_todays_date)).getText() + " " + ((TextView) page.findViewById(R.id.diary_month)).getText()
				+ " " + ((TextView) page.findViewById(R.id.diary_year)).getText();
	}

	private static String header(final Calendar day) {
		return day.get(Calendar.DATE) + " " + DiaryActivity.getShortMonthName(day.get(Calendar.MONTH)) + " " + day.get(Calendar.YEAR);
	}

	/**
	 * Simulates a horizontal finger drag: a down, five moves spread evenly over 50 ms, then an up
	 * at 60 ms. From 100 to 0 the moves land at 80, 60, 40, 20 and 0.
	 */
	private static void drag(final View view, final float fromX, final float toX) {
		final long t = SystemClock.uptimeMillis();
		final float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		// Two seconds of main-looper time let the pager settle and any posted view changes run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void writingStoresThePagesTextForItsDate() {
		final DiaryActivity diary = launch();
		page(diary, 0).getEditor().requestFocus();
		page(diary, 0).getEditor().getText().append("Dear diary");
		// The records are read with no looper idle, so the record must already be written as the
		// text changes.
		final ArrayList records = new DiaryDatabaseHelper(diary).getAllRecords();
		assertEquals(1, records.size());
		final DiaryEntry entry = (DiaryEntry) records.get(0);
		final Calendar today = Calendar.getInstance();
		assertEquals("Dear diary", entry.content);
		// The month is compared as Calendar's zero-based value, so the entry stores months the
		// same way.
		assertEquals(today.get(Calendar.DATE) + "/" + today.get(Calendar.MONTH) + "/" + today.get(Calendar.YEAR), entry.date + "/" + entry.month + "/" + entry.year);
		// Built anew from the records after a jump away, and in a new launch from the database.
		diary.pager.setCurrentItem(diary.pager.getCurrentItem() + 5);
		diary.pager.setCurrentItem(diary.pager.getCurrentItem() - 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dear diary", page(diary, 0).getText());
		final DiaryActivity again = launch();
		assertEquals("Dear diary", page(again, 0).getText());
		page(again, 0).getEditor().requestFocus();
		page(again, 0).getEditor().setText("");
		// Clearing the text removes the day's record instead of keeping an empty one.
		assertEquals(0, new DiaryDatabaseHelper(diary).getAllRecords().size());
	}

	@Test
	public void thePagerShowsNeighbourDaysAndTheHeaderJumpsToAPickedDate() {
		final TimeZone zone = TimeZone.getDefault();
		// This zone has daylight saving time. The previous default is restored in the finally
		// block so other tests keep their own zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			final DiaryActivity diary = launch();
			final Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, -1);
			assertEquals(header(day), header(page(diary, -1)));
			// Yesterday plus two days is tomorrow.
			day.add(Calendar.DATE, 2);
			assertEquals(header(day), header(page(diary, 1)));
			// One of the two picked dates lies on the other side of a daylight saving change from today.
			for (final int month : new int[] { Calendar.JANUARY, Calendar.JULY }) {
				page(diary, 0).findViewById(R.id.diary_page_header).performClick();
				final Dialog dialog = ShadowDialog.getLatestDialog();
				((DatePicker) dialog.findViewById(R.id.diary_date_picker)).updateDate(2020, month, 15);
				dialog.findViewById(R.id.diary_jump_ok).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(dialog.isShowing());
				day.set(2020, month, 15);
				assertEquals(header(day), header(page(diary, 0)));
				// The day of year catches a page whose calendar lands on the neighbouring day: 15
				// January 2020 is day 15, and 15 July 2020, in a leap year, is day 197.
				assertEquals(day.get(Calendar.DAY_OF_YEAR), page(diary, 0).getDate().get(Calendar.DAY_OF_YEAR));
			}
			final int shown = diary.pager.getCurrentItem();
			page(diary, 0).findViewById(R.id.diary_page_header).performClick();
			final Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.diary_jump_cancel).performClick();
			assertFalse(dialog.isShowing());
			// Cancel closes the dialog and leaves the pager where it was.
			assertEquals(shown, diary.pager.getCurrentItem());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void editModeTogglesReadOnlyOnTheShownPageAndItsNeighbours() {
		final DiaryActivity diary = launch();
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(diary);
		// The diary starts read-write: the first click switches to read-only and the second
		// switches back.
		for (final boolean readOnly : new boolean[] { true, false }) {
			diary.findViewById(R.id.diary_menu_item_edit_mode).performClick();
			assertEquals(readOnly ? "Changed to Read-Only mode" : "Changed to Read-Write mode", ShadowToast.getTextOfLatestToast());
			// The stored flag equals readOnly, and the default is its opposite, so a missing key
			// fails.
			assertEquals(readOnly, preferences.getBoolean("isEditmode", !readOnly));
			for (int i = -1; i <= 1; i++) {
				// Read-only shows as an editor that cannot take focus, on the shown page and on
				// both neighbours.
				assertEquals(!readOnly, page(diary, i).getEditor().isFocusable());
			}
		}
	}

	@Test
	public void fontSizeSliderSetsTheTextSizeUntilThePageIsSwiped() {
		final DiaryActivity diary = launch();
		final View slider = diary.findViewById(R.id.font_size_slider);
		diary.findViewById(R.id.diary_menu_item_font_size).performClick();
		// One second lets the slider finish showing before its visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, slider.getVisibility());
		final SeekBar seekbar = (SeekBar) diary.findViewById(R.id.seekbar);
		// Dragged to the end: the largest size, 75 px, on the shown page and its neighbours.
		drag(seekbar, seekbar.getWidth() / 2f, seekbar.getWidth() - 1);
		final float density = diary.getResources().getDisplayMetrics().scaledDensity;
		// The preference holds the pixel size divided by scaledDensity; at a scaledDensity of 2,
		// 75 px is stored as 37.5.
		assertEquals(75 / density, PreferenceManager.getDefaultSharedPreferences(diary).getFloat("fontsize", 0), 0.01);
		for (int i = -1; i <= 1; i++) {
			assertEquals(75, page(diary, i).getFontSize(), 0.5);
		}
		assertEquals(View.VISIBLE, slider.getVisibility());
		// A right-to-left swipe of the pager hides the slider.
		drag(diary.pager, diary.pager.getWidth() - 10, 10);
		assertEquals(View.GONE, slider.getVisibility());
	}
}
