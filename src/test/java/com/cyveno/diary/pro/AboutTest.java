/*
 * Robolectric tests of the diary's About and Terms menu items. Each test builds a DiaryActivity,
 * drops the terms screen the first launch starts, clicks one menu item and inspects the next
 * activity started. The About test then builds AboutActivity from that intent and checks its
 * version label and the mail and browse intents its two links start.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.droidveda.tos.TOSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();

	private ShadowActivity.IntentForResult click(final int menuItem) {
		final ShadowActivity shadow = shadowOf(diary);
		// Taking the queued start off first is what makes the next call return the menu's start
		// and not the launch's.
		shadow.getNextStartedActivityForResult(); // the first launch's terms, for a result
		shadow.clickMenuItem(menuItem);
		return shadow.getNextStartedActivityForResult();
	}

	@Test
	public void aboutShowsVersionAndStartsContactAndSiteIntents() throws Exception {
		final Intent intent = click(R.id.menu_about).intent;
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The expected label is built from the package's own versionName, so the test does not
		// change with the version.
		final String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals("Version " + version, ((TextView) about.findViewById(R.id.app_version_view)).getText().toString());
		about.findViewById(R.id.contact_email).performClick();
		final Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		about.findViewById(R.id.developer_site).performClick();
		final Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.developer.example", site.getDataString());
	}

	@Test
	public void termsMenuOpensTermsNotForResult() {
		final ShadowActivity.IntentForResult started = click(R.id.menu_terms);
		assertEquals(TOSActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("file:///android_asset/tos_diary.html", started.intent.getStringExtra("tos_file"));
		// A request code of -1 is what a plain startActivity records, so the terms screen opened
		// from the menu is not expecting a result.
		assertEquals(-1, started.requestCode);
	}
}
