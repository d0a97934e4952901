package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsTodaysPageWithItsDateHeader() {
		final DiaryActivity activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		final DiaryPage page = (DiaryPage) activity.pagerAdapter.findPageView(activity.pager.getCurrentItem());
		final Calendar today = Calendar.getInstance();
		assertEquals("" + today.get(Calendar.DATE), ((TextView) page.findViewById(R.id.diary_todays_date)).getText().toString());
		assertEquals(DiaryActivity.getShortMonthName(today.get(Calendar.MONTH)), ((TextView) page.findViewById(R.id.diary_month)).getText().toString());
		assertEquals(DiaryActivity.getWeekdayName(today.get(Calendar.DAY_OF_WEEK)), ((TextView) page.findViewById(R.id.diary_todays_weekday)).getText().toString());
		assertEquals("" + today.get(Calendar.YEAR), ((TextView) page.findViewById(R.id.diary_year)).getText().toString());
	}
}
