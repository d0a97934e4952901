/*
 * Checks what a launch of DiaryActivity shows under Robolectric. The page at the pager's current
 * item carries today's date header, and a first launch starts the terms screen for a result. A
 * stored password makes the next launch show the lock layout. The terms screen's result is carried
 * back to the diary by hand, because the two activities are built separately.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.droidveda.tos.TOSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsTodaysPageWithItsDateHeader() {
		final DiaryActivity activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		final DiaryPage page = (DiaryPage) activity.pagerAdapter.findPageView(activity.pager.getCurrentItem());
		final Calendar today = Calendar.getInstance();
		assertEquals("" + today.get(Calendar.DATE), ((TextView) page.findViewById(R.id.diary_todays_date)).getText().toString());
		// Calendar.MONTH is zero-based, so January passes 0 to getShortMonthName.
		assertEquals(DiaryActivity.getShortMonthName(today.get(Calendar.MONTH)), ((TextView) page.findViewById(R.id.diary_month)).getText().toString());
		assertEquals(DiaryActivity.getWeekdayName(today.get(Calendar.DAY_OF_WEEK)), ((TextView) page.findViewById(R.id.diary_todays_weekday)).getText().toString());
		assertEquals("" + today.get(Calendar.YEAR), ((TextView) page.findViewById(R.id.diary_year)).getText().toString());
	}

	/** Launches the diary and answers the terms screen it starts with the button named. */
	private static DiaryActivity answerTerms(final String button) {
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// On this fresh launch the next activity started for a result is the terms screen. Popping
		// it also gives the intent that builds that screen below.
		final IntentForResult started = shadowOf(diary).getNextStartedActivityForResult();
		assertEquals(TOSActivity.class.getName(), started.intent.getComponent().getClassName());
		final Activity terms = Robolectric.buildActivity(TOSActivity.class, started.intent).setup().get();
		final ArrayList<View> found = new ArrayList<View>();
		terms.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches the text as a case-insensitive substring and can find several
		// views; the last one found is clicked, and an empty list throws.
		found.get(found.size() - 1).performClick();
		// Robolectric does not route one built activity's result into another, so the terms
		// screen's code and data are handed to the diary here.
		shadowOf(diary).receiveResult(started.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
		return diary;
	}

	@Test
	public void firstLaunchAsksForTheTermsAndAStoredPasswordLocksTheDiary() {
		assertTrue(answerTerms("Decline").isFinishing());
		final DiaryActivity accepted = answerTerms("Accept");
		assertFalse(accepted.isFinishing());
		assertEquals(View.GONE, accepted.findViewById(R.id.diary_password_enter_layout).getVisibility());
		// The password goes straight into the database; the diary built below is a new launch that
		// reads it.
		new DiaryDatabaseHelper(accepted).savePassword("secret");
		final DiaryActivity locked = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// With a password stored, no terms screen is started.
		assertNull(shadowOf(locked).getNextStartedActivityForResult());
		assertEquals(View.VISIBLE, locked.findViewById(R.id.diary_password_enter_layout).getVisibility());
	}
}
