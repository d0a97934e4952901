/*
 * Drives settings from the diary's menu. It picks the second page theme and the third font in
 * their dialogs, checks that each preference's summary follows, then hands the settings result
 * back to the diary and checks the current page's background, text colour and typeface. fontOf
 * reads the family name that Robolectric's typeface shadow records; for these asset fonts that is
 * the font file name.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static String fontOf(final Typeface typeface) {
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	@Test
	public void themeAndFontChangeTheSummariesAndTheDiarysPages() {
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		shadowOf(diary).getNextStartedActivityForResult(); // the terms screen of the first launch
		shadowOf(diary).clickMenuItem(R.id.menu_settings);
		// Settings is started for a result; the same intent is passed back with receiveResult so
		// the diary can react to the result.
		final ShadowActivity.IntentForResult started = shadowOf(diary).getNextStartedActivityForResult();
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		final ListView list = settings.getListView();
		// Position 0 is the page theme preference, which opens a list dialog; idling lets the
		// dialog appear.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("White on black", settings.findPreference("diary_page_theme").getSummary());

		// Position 1 is the font preference, which opens a dialog whose rows show each font in its
		// own typeface.
		list.performItemClick(null, 1, 1);
		final AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Belligerent.ttf", fontOf(((TypefacedTextView) fonts.findViewById(R.id.font_2)).getTypeface()));
		final TypefacedTextView font3 = (TypefacedTextView) fonts.findViewById(R.id.font_3);
		font3.performClick();
		// The preference stores the resource id of the chosen view, so the value depends on the
		// generated R ids.
		assertEquals(R.id.font_3, PreferenceManager.getDefaultSharedPreferences(settings).getInt("fonts", 0));
		assertEquals("Blokletters-Balpen", settings.findPreference("fonts").getSummary());

		settings.finish();
		// Finishing sets the result; delivering it makes the diary restyle the page it shows.
		shadowOf(diary).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		final DiaryPage page = (DiaryPage) diary.pagerAdapter.findPageView(diary.pager.getCurrentItem());
		assertEquals(Color.BLACK, ((ColorDrawable) page.getBackground()).getColor());
		// The theme gives a black page with near-white text, rgb 245, 245, 245.
		assertEquals(Color.rgb(245, 245, 245), page.getEditor().getCurrentTextColor());
		assertEquals("Blokletters-Balpen.ttf", fontOf(page.getEditor().getTypeface()));
	}
}
