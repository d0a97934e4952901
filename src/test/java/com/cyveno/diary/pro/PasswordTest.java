/*
 * Drives PasswordActivity, opened from the diary's set-password menu item, through setting,
 * changing and removing a password. After each step it checks what the database helper stores.
 * Empty required fields show a "Cannot be empty" error, a wrong old password is refused with a
 * toast, and the screen finishes only on success. A second test stores a password first and works
 * the diary's lock layout: the hint button, a wrong entry, then the right one.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private static PasswordActivity openPasswordScreen() {
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// Popped and dropped so that the next entry popped below is the password screen.
		shadowOf(diary).getNextStartedActivityForResult(); // the terms screen of a first launch
		shadowOf(diary).clickMenuItem(R.id.menu_setpassword);
		final Intent intent = shadowOf(diary).getNextStartedActivityForResult().intent;
		assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
	}

	private static void type(final Activity screen, final int id, final String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Success toasts end in "successfully!", and only then must the screen be finishing.
	 */
	private static void done(final PasswordActivity screen, final String toast) {
		screen.findViewById(R.id.diary_password_done_button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(toast.endsWith("successfully!"), screen.isFinishing());
	}

	@Test
	public void setChangeAndRemovePassword() {
		// Reads the same database the screens write, through the application context.
		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(RuntimeEnvironment.getApplication());
		PasswordActivity screen = openPasswordScreen();
		// With both fields empty the error lands on the new password field first. The hint is
		// checked only once a password is typed.
		screen.findViewById(R.id.diary_password_done_button).performClick();
		assertEquals("Cannot be empty", ((EditText) screen.findViewById(R.id.diary_enter_password_field)).getError());
		type(screen, R.id.diary_enter_password_field, "secret");
		screen.findViewById(R.id.diary_password_done_button).performClick();
		assertEquals("Cannot be empty", ((EditText) screen.findViewById(R.id.diary_password_hint_field)).getError());
		type(screen, R.id.diary_password_hint_field, "pet's name");
		done(screen, "Password set successfully!");
		assertEquals("secret", store.getPassword());
		assertEquals("pet's name", store.getHint());

		// Change: the old password is asked; empty and wrong ones are refused.
		screen = openPasswordScreen();
		final EditText hint = (EditText) screen.findViewById(R.id.diary_password_hint_field);
		// With a password stored, the hint field starts disabled; after the refused attempt below
		// it is enabled.
		assertFalse(hint.isEnabled());
		screen.findViewById(R.id.diary_password_done_button).performClick();
		assertEquals("Cannot be empty", ((EditText) screen.findViewById(R.id.diary_enter_old_password_field)).getError());
		type(screen, R.id.diary_enter_old_password_field, "wrong");
		type(screen, R.id.diary_enter_password_field, "newer");
		// The screen stays open on a mismatch, so the same fields are filled again below.
		done(screen, "Password mismatch!");
		assertTrue(hint.isEnabled());
		type(screen, R.id.diary_enter_old_password_field, "secret");
		hint.setText("colour");
		done(screen, "Password changed successfully!");
		assertEquals("newer", store.getPassword());
		assertEquals("colour", store.getHint());

		// Remove: the new password left empty.
		screen = openPasswordScreen();
		// Only the old password is typed. Leaving the new one empty removes the password, which is
		// then stored as an empty string.
		type(screen, R.id.diary_enter_old_password_field, "newer");
		done(screen, "Password removed successfully!");
		assertEquals("", store.getPassword());
	}

	@Test
	public void lockAsksForThePassword() {
		new DiaryDatabaseHelper(RuntimeEnvironment.getApplication()).savePasswordAndHint("secret", "pet's name");
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		final View lock = diary.findViewById(R.id.diary_password_enter_layout);
		assertEquals(View.VISIBLE, lock.getVisibility());
		// The hint button shows the stored hint as a toast.
		lock.findViewById(R.id.hint).performClick();
		assertEquals("pet's name", ShadowToast.getTextOfLatestToast());
		type(diary, R.id.password_field, "wrong");
		lock.findViewById(R.id.ok).performClick();
		// A wrong entry clears the field and starts an animation on the lock holder, while the
		// lock stays shown.
		assertEquals("", ((EditText) lock.findViewById(R.id.password_field)).getText().toString());
		assertNotNull(lock.findViewById(R.id.lock_holder).getAnimation());
		assertEquals(View.VISIBLE, lock.getVisibility());
		type(diary, R.id.password_field, "secret");
		lock.findViewById(R.id.ok).performClick();
		assertEquals(View.GONE, lock.getVisibility());
	}
}
