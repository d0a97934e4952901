/*
 * Robolectric test of the encrypted backup and restore reached from the diary's settings. It
 * writes a page, goes from diary to settings to BackupRestoreActivity, backs up to external
 * storage and checks the stored page text is hex, not plain text. It then breaks one record to
 * show a failed restore leaves the live database alone, restores the good copy, and checks the
 * status line for a corrupt file and a removed card. Results travel back along the chain by
 * receiveResult.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	DiaryActivity diary;
	SettingsActivity settings;
	ActivityController<BackupRestoreActivity> shown;

	void write(final String text) {
		final DiaryPage page = (DiaryPage) diary.pagerAdapter.findPageView(diary.pager.getCurrentItem());
		// The editor gets focus before its text is replaced; later assertions show the new text
		// reaches the stored record.
		page.getEditor().requestFocus();
		page.getEditor().setText(text);
	}

	BackupRestoreActivity openBackup() {
		// Position and id 2 of the settings list open the backup screen, which settings starts for
		// a result.
		settings.getListView().performItemClick(null, 2, 2);
		final Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		shown = Robolectric.buildActivity(BackupRestoreActivity.class, intent).setup();
		return shown.get();
	}

	void leave(final BackupRestoreActivity backup) {
		backup.finish();
		// Finishing the screen and passing its result to settings mimics returning there; the
		// controller then runs the rest of its lifecycle so the next openBackup gets a fresh
		// instance.
		shadowOf(settings).receiveResult(backup.getIntent(), shadowOf(backup).getResultCode(), shadowOf(backup).getResultIntent());
		shown.pause().stop().destroy();
	}

	static void confirm(final String expected) {
		// Idles so the dialog exists, checks its message, presses the positive button, then idles
		// again so the action behind it completes.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(expected, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backupEncryptsTheRecordsAndRestoreBringsThemBack() throws Exception {
		// Storage is marked mounted first, since the backup screen's status and buttons follow the
		// card state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		shadowOf(diary).getNextStartedActivityForResult(); // the terms screen of the first launch
		write("Dear diary");
		shadowOf(diary).clickMenuItem(R.id.menu_settings);
		final ShadowActivity.IntentForResult toSettings = shadowOf(diary).getNextStartedActivityForResult();
		settings = Robolectric.buildActivity(SettingsActivity.class, toSettings.intent).setup().get();
		final BackupRestoreActivity backup = openBackup();
		final TextView status = (TextView) backup.findViewById(R.id.backup_status);
		final TextView date = (TextView) backup.findViewById(R.id.backup_date);
		assertEquals("No backup found", status.getText().toString());

		backup.findViewById(R.id.backup_to_sdcard).performClick();
		confirm("Backup successful");
		assertEquals("Backup found", status.getText().toString());
		assertTrue(date.getText().toString().startsWith("Backed up on "));
		final File file = new File(Environment.getExternalStorageDirectory(), "diary_backup/diarystore");
		// The backup is a SQLite file at diary_backup/diarystore under the storage root, opened
		// here directly with flags 0, read-write.
		final SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, 0);
		final Cursor cursor = db.rawQuery("SELECT pageContent FROM DailyRecord", null);
		assertTrue(cursor.moveToFirst());
		// The encrypted text is kept so it can be written back after the broken-record check.
		final ContentValues content = new ContentValues();
		content.put("pageContent", cursor.getString(0));
		// Sixteen or more uppercase hex digits, where the page said Dear diary, show the content
		// is stored encrypted.
		assertTrue(cursor.getString(0).matches("[0-9A-F]{16,}"));
		cursor.close();

		write("Changed");
		// A record that does not decrypt fails the restore, which then writes nothing.
		final ContentValues broken = new ContentValues();
		broken.put("pageContent", "0011223344556677");
		// Every row of the backup now holds this value, so the restore reads a record it cannot
		// decrypt.
		db.update("DailyRecord", broken, null, null);
		backup.findViewById(R.id.restore_from_sdcard).performClick();
		// The first dialog asks for confirmation and the second reports the outcome.
		confirm(backup.getString(R.string.confirm_restore));
		confirm("Backup failed!");
		// The live record still reads Changed, so the failed restore wrote nothing.
		assertEquals("Changed", ((DiaryEntry) new DiaryDatabaseHelper(diary).getAllRecords().get(0)).content);
		// Putting the saved ciphertext back lets the next restore succeed.
		db.update("DailyRecord", content, null, null);
		db.close();

		backup.findViewById(R.id.restore_from_sdcard).performClick();
		confirm(backup.getString(R.string.confirm_restore));
		confirm("Restore successful");
		leave(backup);
		// A second look at the backup screen, left without a restore, keeps the restore reported.
		final BackupRestoreActivity again = openBackup();
		final TextView status2 = (TextView) again.findViewById(R.id.backup_status);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Overwriting the backup with plain bytes and broadcasting ACTION_MEDIA_MOUNTED makes
			// the open screen re-check the file and report it as corrupt.
			out.write("not a database".getBytes());
		}
		again.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("The backup is corrupt", status2.getText().toString());
		// Marking storage removed and broadcasting ACTION_MEDIA_REMOVED switches the status and
		// disables the backup button.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		again.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SD card not accessible", status2.getText().toString());
		assertFalse(again.findViewById(R.id.backup_to_sdcard).isEnabled());
		leave(again);

		settings.finish();
		// Settings' result reaches the diary by hand; after idling, the page shows the restored
		// Dear diary text instead of Changed, so the earlier restore still triggers the reload.
		shadowOf(diary).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		final DiaryPage page = (DiaryPage) diary.pagerAdapter.findPageView(diary.pager.getCurrentItem());
		assertEquals("Dear diary", page.getEditor().getText().toString());
	}
}
