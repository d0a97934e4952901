/*
 * Exercises password recovery end to end. Robolectric screens talk to a PasswordServer process run
 * beside the tests, which is given OUTBOX's path and writes the mails it sends there, so each test
 * reads back the PIN or new password as the addressee would. The server process and the outbox are
 * static and shared by every test in the class; the server is started once before them and killed
 * after them. A test builds a locked diary with lockedDiary, clicks through the screens, and waits
 * in awaitAnswer for the server task's progress dialog to close. It then checks the answer dialog,
 * the stored state and the mailed key.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
	/**
	 * The server gets this path on its command line and lastMailedKey reads mails back from it;
	 * forgotPasswordRefusals briefly puts a directory in its place so that mailing fails.
	 */
	private static final File OUTBOX = new File("target/recovery-outbox.txt");
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the run with no outbox, so only mails sent by this run can be read back.
		OUTBOX.delete();
		// Runs PasswordServer.java as a single-file source program with the java launcher of the
		// JVM running the tests. Merging stderr into stdout lets the check below also see compiler
		// or startup errors.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PasswordServer.java", OUTBOX.getPath())
				.redirectErrorStream(true).start();
		// Blocks until the server prints its first line, so no test starts before it is listening;
		// readLine gives null if the process ends without printing anything.
		final String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// The failure message is the line itself, so a crash or compile error shows its own text.
		assertTrue(line, line != null && line.startsWith("PasswordServer listening"));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** The key in the last mail of the outbox, read as its addressee would. */
	private static String lastMailedKey(final String to) throws Exception {
		// Reads only the tail of the file: the "To:" header is the fifth line from the end and the
		// key is the second from the end. Checking the header makes a mail sent to another address
		// fail the test.
		final List<String> lines = Files.readAllLines(OUTBOX.toPath());
		assertEquals("To: " + to, lines.get(lines.size() - 5));
		return lines.get(lines.size() - 2);
	}

	/** Waits for the screen's server task: its progress dialog closes in onPostExecute. */
	private static AlertDialog awaitAnswer(final ProgressDialog progress) throws Exception {
		// Gives the task at most 1500 × 20 ms, about 30 seconds. Idling the main looper on each
		// round runs what the background task posted, including onPostExecute, which closes the
		// dialog and ends the loop.
		for (int i = 0; i < 1500 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the dialog never closes, this is whatever alert was shown last, and the caller's
		// title check fails.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(final AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so its effects, such as finishing the screen, are
		// visible before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The diary locked by "secret", its terms screen of a first launch taken off the started list. */
	private static DiaryActivity lockedDiary(final String email, final boolean verified) {
		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(RuntimeEnvironment.getApplication());
		store.savePasswordAndHint("secret", "hint");
		store.saveEmail(email);
		store.setEmailVerified(verified);
		final DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// Without this, the next getNextStartedActivityForResult in a test would return the terms
		// screen instead of the screen the test opened.
		shadowOf(diary).getNextStartedActivityForResult();
		return diary;
	}

	private static <T extends Activity> T follow(final Intent intent, final Class<T> type) {
		// Fails fast when the click started some other screen. The activity is built with the
		// intent itself, so its extras reach the new screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(final Activity screen, final int id, final String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void recoveryEmailIsVerifiedWithTheMailedPin() throws Exception {
		// No address stored and none verified, so the lock layout offers the recovery screen
		// rather than the forgot-password button.
		final DiaryActivity diary = lockedDiary(null, false);
		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(diary);
		final View lock = diary.findViewById(R.id.diary_password_enter_layout);
		lock.findViewById(R.id.diary_password_recovery_howto_more).performClick();
		final Intent started = shadowOf(diary).getNextStartedActivityForResult().intent;
		final PasswordRecoveryActivity recovery = follow(started, PasswordRecoveryActivity.class);
		type(recovery, R.id.diary_password_email_field, " me@mail.example ");
		recovery.findViewById(R.id.diary_password_recovery_done_button).performClick();
		// The click starts the server request behind recovery.progressDialog; awaitAnswer returns
		// the dialog shown when it ends.
		final AlertDialog sent = awaitAnswer(recovery.progressDialog);
		assertEquals("Success", shadowOf(sent).getTitle());
		final String pin = lastMailedKey("me@mail.example");
		assertEquals("me@mail.example", store.getEmail());
		assertFalse(store.isEmailVerified());
		// The PIN that was mailed is also kept in the default preferences under "verifyKey", for
		// the lock layout to compare against.
		assertEquals(pin, PreferenceManager.getDefaultSharedPreferences(diary).getString("verifyKey", null));
		ok(sent);
		assertTrue(recovery.isFinishing());
		// Robolectric does not deliver the result by itself. This hands recovery's result code and
		// intent to the diary's onActivityResult, which switches the lock layout to asking for the
		// PIN.
		shadowOf(diary).receiveResult(started, shadowOf(recovery).getResultCode(), shadowOf(recovery).getResultIntent());

		// Back on the lock layout: it asks for the PIN; a wrong one is cleared, the mailed one verifies.
		assertEquals(View.VISIBLE, lock.findViewById(R.id.verify_field_holder).getVisibility());
		// The test treats "0" as a wrong PIN: the field is emptied and an animation is set on it.
		type(diary, R.id.email_verfy_edit_field, "0");
		lock.findViewById(R.id.verify_btn).performClick();
		assertEquals("", ((EditText) lock.findViewById(R.id.email_verfy_edit_field)).getText().toString());
		assertNotNull(lock.findViewById(R.id.email_verfy_edit_field).getAnimation());
		type(diary, R.id.email_verfy_edit_field, pin);
		lock.findViewById(R.id.verify_btn).performClick();
		// The right PIN marks the address verified, and the lock layout then shows the
		// forgot-password button.
		assertTrue(store.isEmailVerified());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.password_forgot_button).getVisibility());

		// The password screen's link opens the same screen, which shows the address verified.
		final PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		// This link starts the recovery screen without asking for a result, so it is read with
		// getNextStartedActivity.
		password.findViewById(R.id.diary_password_recovery_more).performClick();
		final Activity again = follow(shadowOf(password).getNextStartedActivity(), PasswordRecoveryActivity.class);
		assertEquals("E-mail verified", ((TextView) again.findViewById(R.id.diary_password_email_verify_status)).getText().toString());
	}

	@Test
	public void anUnverifiedAddressEditedIsTheOneMailed() throws Exception {
		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(lockedDiary("old@mail.example", false));
		final PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
		type(recovery, R.id.diary_password_email_field, "new@mail.example");
		recovery.findViewById(R.id.diary_password_recovery_done_button).performClick();
		assertEquals("Success", shadowOf(awaitAnswer(recovery.progressDialog)).getTitle());
		// The return value is unused here; the call only checks that the last mail went to the
		// edited address.
		lastMailedKey("new@mail.example");
		assertEquals("new@mail.example", store.getEmail());
	}

	@Test
	public void forgottenPasswordIsResetThroughTheVerifiedAddress() throws Exception {
		final DiaryActivity diary = lockedDiary("me@mail.example", true);
		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(diary);
		final View lock = diary.findViewById(R.id.diary_password_enter_layout);
		lock.findViewById(R.id.password_forgot_button).performClick();
		final ForgotPasswordActivity forgot = follow(shadowOf(diary).getNextStartedActivity(), ForgotPasswordActivity.class);
		type(forgot, R.id.fp_email_field, "ME@mail.example");
		forgot.findViewById(R.id.fp_password_send_button).performClick();
		final AlertDialog answer = awaitAnswer(forgot.progressDialog);
		assertEquals("Congratulations", shadowOf(answer).getTitle());
		final String mailed = lastMailedKey("ME@mail.example");
		// The key mailed by the server becomes the stored password, replacing "secret".
		assertEquals(mailed, store.getPassword());
		ok(answer);
		assertTrue(forgot.isFinishing());
		type(diary, R.id.password_field, mailed);
		lock.findViewById(R.id.ok).performClick();
		// Unlocking with the mailed password hides the whole lock layout.
		assertEquals(View.GONE, lock.getVisibility());
	}

	@Test
	public void forgotPasswordRefusals() throws Exception {
		final DiaryDatabaseHelper store = new DiaryDatabaseHelper(lockedDiary("me@mail.example", true));
		final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		final EditText field = (EditText) forgot.findViewById(R.id.fp_email_field);
		final View send = forgot.findViewById(R.id.fp_password_send_button);
		// Blank input is rejected as empty, so the field is trimmed before the empty check.
		field.setText("  ");
		send.performClick();
		assertEquals("Cannot be empty", field.getError());
		// Without a dot after the "@", the address fails the format check.
		field.setText("me@mail");
		send.performClick();
		assertEquals("Invalid e-mail", field.getError());
		// A well-formed address that differs from the verified one is refused with a toast, not a
		// field error.
		field.setText("other@mail.example");
		send.performClick();
		assertEquals("This e-mail address is not verified!", ShadowToast.getTextOfLatestToast());

		// A server that cannot mail answers FAILURE: the outbox is a folder for a moment.
		final File kept = new File("target/recovery-outbox.kept");
		// Moves the real outbox aside so that mkdir can claim the path; mkdir only succeeds if the
		// path is free.
		OUTBOX.renameTo(kept);
		assertTrue(OUTBOX.mkdir());
		field.setText("me@mail.example");
		try {
			send.performClick();
			assertEquals("Sorry", shadowOf(awaitAnswer(forgot.progressDialog)).getTitle());
		} finally {
			// Runs even when the assertion fails, so later tests get their outbox back.
			// File.delete only removes an empty directory.
			OUTBOX.delete();
			kept.renameTo(OUTBOX);
		}

		final ConnectivityManager connectivity = (ConnectivityManager) forgot.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no Wi-Fi or mobile network info, the screen sees no connection. The "No Internet"
		// alert is read at once, without awaitAnswer, so it is shown during the click itself.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		send.performClick();
		assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// None of the refused or failed attempts changed the password set by lockedDiary.
		assertEquals("secret", store.getPassword());
	}
}
