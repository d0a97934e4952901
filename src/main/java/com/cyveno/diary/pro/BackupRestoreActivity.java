/*
 * Keeps a backup of the diary's SQLite database on external storage, in a diary_backup folder
 * under the same file name as the live database, and restores diary records from it.
 * checkBackupStatus reads the storage state and probes the backup file to set the status text and
 * to enable or disable the backup and restore buttons. encryptBackup rewrites the database at a
 * given path so that record fields and password data are encrypted. restoreFromBackup decrypts
 * every backup record before saving any into the live database, and reports the outcome through
 * numbered dialogs. finish hands back to the caller whether a restore took place.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BackupRestoreActivity extends Activity {
  private static final String TAG = "BackupRestoreActivity";

  /**
   * Returns one DiaryEntry per DailyRecord row in query order, reading each column by name. An
   * empty table or a null cursor gives an empty list. The cursor is closed here, but the database
   * stays open for the caller to close.
   */
  static ArrayList readRecords(SQLiteDatabase db) {
    ArrayList records = new ArrayList();
    Cursor cursor = db.query("DailyRecord", null, null, null, null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      do {
        String pageContent = cursor.getString(cursor.getColumnIndex("pageContent"));
        String pageAttachment = cursor.getString(cursor.getColumnIndex("pageAttachment"));
        int pageDate = cursor.getInt(cursor.getColumnIndex("pageDate"));
        int pageDay = cursor.getInt(cursor.getColumnIndex("pageDay"));
        int pageMonth = cursor.getInt(cursor.getColumnIndex("pageMonth"));
        int pageYear = cursor.getInt(cursor.getColumnIndex("pageYear"));
        int pageDayOfYear = cursor.getInt(cursor.getColumnIndex("pageDayOfYear"));
        String pageDrawing = cursor.getString(cursor.getColumnIndex("pageDrawing"));
        DiaryEntry entry = new DiaryEntry(pageContent, pageDate, pageDay, pageMonth, pageYear,
            pageDayOfYear, pageAttachment, pageDrawing);
        records.add(entry);
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return records;
  }  

  /**
   * Updates the backup status text and enables or disables the backup and
   * restore buttons depending on the external storage state and the backup.
   */
  final void checkBackupStatus() {
    // The backup file has the same name as the live database file, so the helper's database is
    // opened only to learn its path and then closed again.
    File backupDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
        "diary_backup");
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    String dbFileName = readableDatabase.getPath();
    File dbFile = new File(dbFileName);
    readableDatabase.close();
    File backupDB = new File(backupDir, dbFile.getName());
    String extStorage = Environment.getExternalStorageState();
    Log.d(TAG, "media: " + extStorage);
    // Read-only media counts here, so an existing backup can still be found and offered for
    // restore when nothing can be written.
    boolean mediaExists = Environment.MEDIA_MOUNTED.equals(extStorage)
        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorage);
    if (mediaExists) {
      if (backupDB.exists()) {
        // The date line shows the backup file's last-modified time as the month abbreviation, day,
        // year and 12-hour time with AM/PM.
        if (isValidBackup(backupDB.getAbsolutePath())) {
          Date d = new Date(backupDB.lastModified());
          SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm a");
          backupDate = sdf.format(d);
          String backedOn = getString(R.string.backed_on) + " " + backupDate;
          setStatus(getString(R.string.backup_found), backedOn);
          restoreButton.setEnabled(true);

        }
        else {
          restoreButton.setEnabled(false);
          setStatus(getString(R.string.backup_corrupt), "");
        }
      }
      else {
        restoreButton.setEnabled(false);
        setStatus(getString(R.string.backup_not_found), "");
      }
    }
    else {
      // dont allow restore
      restoreButton.setEnabled(false);
      // dont allow backup
      backupButton.setEnabled(false);
      setStatus(getString(R.string.sdcard_not_accessible), "");
    }
    // This second check is stricter: only a writable mount enables backup. The external-media
    // notice is shown only when storage is mounted read-only. When storage is not mounted at all,
    // the notice's visibility is left as it was.
    TextView externalStatus = (TextView) findViewById(R.id.external_media_status);
    String status = Environment.getExternalStorageState();
    Log.d(TAG, "media: " + status);
    boolean eMediaExists = Environment.MEDIA_MOUNTED.equals(status);
    if (eMediaExists) {
      externalStatus.setVisibility(View.GONE);
      backupButton.setEnabled(true);
    }
    else {
      // dont allow backup
      backupButton.setEnabled(false);
      if (mediaExists) {
        externalStatus.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Encrypts the diary records and the password data of the database at the
   * given path in place.
   */
  static void encryptBackup(String dbPath) {
    // Every DailyRecord row is read into memory first. Then each row's content, attachment and
    // drawing are replaced by their encrypted form and written back.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    try {
      CryptoHelper cipher = new CryptoHelper("BACKUP_KEY_PLACEHOLDER");
      for (DiaryEntry entry : (ArrayList<DiaryEntry>) readRecords(db)) {
        entry.attachment = cipher.encrypt(entry.attachment);
        entry.content = cipher.encrypt(entry.content);
        entry.drawing = cipher.encrypt(entry.drawing);
        // The row key joins date, day, month and year with '#'. For example, date 12, day 3, month
        // 5 and year 7 give "12#3#5#7".
        String recordId = entry.date + "#" + entry.day + "#" + entry.month
            + "#" + entry.year;
        ContentValues values = new ContentValues();
        values.put("recordId", recordId);
        values.put("pageContent", entry.content);
        values.put("pageDate", entry.date);
        values.put("pageDay", entry.day);
        values.put("pageMonth", entry.month);
        values.put("pageDayOfYear", entry.dayOfYear);
        values.put("pageYear", entry.year);
        values.put("pageAttachment", entry.attachment);
        values.put("pageDrawing", entry.drawing);
        String where = "recordId=\"" + recordId + "\"";
        Cursor cursor = db.rawQuery("SELECT * FROM DailyRecord WHERE " + where, null);
        // A row with that recordId is updated; if there is none, the values are inserted as a new
        // row.
        if (cursor != null && cursor.moveToFirst()) {
          db.update("DailyRecord", values, where, null);
        }
        else {
          db.insert("DailyRecord", null, values);
        }
        if (cursor != null) {
          cursor.close();
        }
      }
      // The password and hint come from the last PasswordStore row, or are empty strings if the
      // table is empty. They are stored encrypted with dontAskEveryTime set to 1. If PasswordStore
      // has any row, every row is updated; otherwise one row is inserted.
      String password = cipher.encrypt(readPassword(db));
      String hint = cipher.encrypt(readHint(db));
      ContentValues values = new ContentValues();
      values.put("password", password);
      values.put("hint", hint);
      values.put("dontAskEveryTime", 1);
      Cursor cursor = db.rawQuery("SELECT * FROM PasswordStore", null);
      if (cursor != null && cursor.moveToFirst()) {
        db.update("PasswordStore", values, null, null);
      }
      else {
        db.insert("PasswordStore", null, values);
      }
      if (cursor != null) {
        cursor.close();
      }
      db.close();
    }
    catch (InvalidKeyException e) {
      e.printStackTrace();
    }
  }

  /**
   * Decrypts the records of the backup on external storage and saves them
   * into the diary database.
   */
  static void restoreFromBackup(BackupRestoreActivity activity) {
    // The backup path is rebuilt the same way as in checkBackupStatus, and the file is probed with
    // isValidBackup before it is opened.
    SQLiteDatabase readableDatabase = activity.dbHelper.getReadableDatabase();
    File dbFile = new File(readableDatabase.getPath());
    readableDatabase.close();
    File backupDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
        "diary_backup");
    String backupPath = backupDir.getAbsolutePath() + "/" + dbFile.getName();
    if (activity.isValidBackup(backupPath)) {
      SQLiteDatabase backupDb = SQLiteDatabase.openDatabase(backupPath, null, SQLiteDatabase.OPEN_READWRITE);
      ArrayList records = readRecords(backupDb);
      try {
        // All records are decrypted before any is saved. A null result for any field of any record
        // therefore stops the restore with dialog 6 and leaves the live database untouched.
        for (DiaryEntry entry : (ArrayList<DiaryEntry>) records) {
          CryptoHelper cipher = new CryptoHelper("BACKUP_KEY_PLACEHOLDER");
          entry.attachment = cipher.decrypt(entry.attachment);
          entry.content = cipher.decrypt(entry.content);
          entry.drawing = cipher.decrypt(entry.drawing);
          if (entry.attachment == null || entry.content == null || entry.drawing == null) {
            backupDb.close();
            activity.showDialog(6);
            return;
          }
        }
        // Each decrypted entry is written through DiaryDatabaseHelper.saveRecord. Afterwards,
        // restored is set so that finish reports the restore, and dialog 7 confirms success.
        DiaryDatabaseHelper helper = new DiaryDatabaseHelper(activity);
        for (DiaryEntry entry : (ArrayList<DiaryEntry>) records) {
          helper.saveRecord(entry);
        }
        backupDb.close();
        activity.restored = true;
        activity.showDialog(7);
      }
      catch (InvalidKeyException e) {
        e.printStackTrace();
      }
    }
    else {
      activity.showDialog(6);
    }
  }

  /**
   * Registered in onCreateBackupRestoreActivity for media eject, mount, removal and unmount
   * broadcasts, and unregistered in onDestroyBackupRestoreActivity.
   */
  private BroadcastReceiver mediaReceiver;

  private Button backupButton;

  private Button restoreButton;

  /**
   * Copies in chunks of up to 512 bytes and overwrites any existing output file. The input stream
   * is closed even if the output cannot be opened, and both streams are closed when a read or
   * write throws.
   */
  public static void copyFile(String in, String out) throws IOException {
    byte[] buffer = new byte[512];
    int read;
    FileInputStream fis = new FileInputStream(in);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(out, false);
      while ((read = fis.read(buffer, 0, 512)) > 0) {
        fos.write(buffer, 0, read);
      }
    } finally {
      fis.close();
      if (fos != null) {
        fos.close();
      }
    }
  }

  /**
   * Walks every PasswordStore row and keeps the hint of the last one. An empty table gives an
   * empty string.
   */
  static String readHint(SQLiteDatabase db) {
    Cursor cursor = db.query("PasswordStore", null, null, null, null, null, null);
    String hint = "";
    if (cursor != null && cursor.moveToFirst()) {
      do {
        hint = cursor.getString(cursor.getColumnIndex("hint"));
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return hint;
  }

  /**
   * Uses the same last-row rule as readHint, applied to the password column.
   */
  private static String readPassword(SQLiteDatabase db) {
    Cursor cursor = db.query("PasswordStore", null, null, null, null, null, null);
    String pwd = "";
    if (cursor != null && cursor.moveToFirst()) {
      do {
        pwd = cursor.getString(cursor.getColumnIndex("password"));
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return pwd;
  }

  /**
   * Passing an empty string clears the date line, as the not-found, corrupt and inaccessible
   * states do.
   */
  private void setStatus(String statusMsg, String lastBackupTime) {
    TextView statusView = (TextView) findViewById(R.id.backup_status);
    TextView dateLabelView = (TextView) findViewById(R.id.backup_date);
    statusView.setText(statusMsg);
    dateLabelView.setText(lastBackupTime);
  }

  private String backupDate;

  /**
   * Created in onCreateBackupRestoreActivity. checkBackupStatus and restoreFromBackup use it only
   * to find the live database's file path.
   */
  DiaryDatabaseHelper dbHelper;

  /**
   * A backup counts as valid when it opens read-write and a query on DailyRecord succeeds. Any
   * exception, such as a missing file or a missing table, gives false after the database is
   * closed.
   */
  private boolean isValidBackup(String dbPath) {
    Cursor cursor = null;
    SQLiteDatabase backupDb = null;
    try {
      // opened, not created: a missing backup is no backup
      backupDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
      if (backupDb.isOpen()) {
        cursor = backupDb.rawQuery("select * from DailyRecord", null);
        cursor.close();
        cursor = null;
        backupDb.close();
        return true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      if (backupDb != null) {
        backupDb.close();
      }
    }
    return false;
  }

  /**
   * Set only by a restoreFromBackup run that completes; finish returns it under the isRestore
   * extra.
   */
  boolean restored = false;

  @Override
  public void finish() {
    // The launching intent is reused as the result data, with result code 1 whether or not
    // anything was restored.
    Intent extras = getIntent();
    extras.putExtra("isRestore", restored);
    setResult(1, extras);
    super.finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateBackupRestoreActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  /**
   * Sets up the buttons, the backup status and the media state receiver.
   */
  protected void onCreateBackupRestoreActivity(Bundle savedInstanceState) {
    setContentView(R.layout.backuprestore);
    dbHelper = new DiaryDatabaseHelper(this);
    backupButton = (Button) findViewById(R.id.backup_to_sdcard);
    backupButton.setOnClickListener(new BackupDatabaseListener(this));
    restoreButton = (Button) findViewById(R.id.restore_from_sdcard);
    restoreButton.setOnClickListener(new BackupClickListener(this));
    // checkBackupStatus uses dbHelper and both buttons, so it must run after they are assigned.
    super.onCreate(savedInstanceState);
    checkBackupStatus();

    /* Register receiver for external storage mount / unmount */
    mediaReceiver = new MediaStateReceiver(this); 
    IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    // Media broadcasts carry a file URI, and the filter needs this data scheme to match them.
    filter.addDataScheme("file");
    registerReceiver(mediaReceiver, filter);

  }

  @Override
  public Dialog onCreateDialog(int id) {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null) {
      return dialog;
    }
    // Ids that Kiwi does not handle are sent to this activity's own dialog builder instead of the
    // superclass.
    return onCreateDialogBackupRestoreActivity(id);
  }

  @Override
  public Dialog onCreateDialog(int i, Bundle args) {
    Dialog dialog = Kiwi.onCreateDialog(this, i);
    if (dialog != null) {
      return dialog;
    }
    return super.onCreateDialog(i, args);
  }

  /**
   * Dialog 2 asks for confirmation before a restore, and dialog 7 reports success and closes
   * through BackupCloseListener. Ids 1 and 3 to 6 are created with the about text, which
   * onPrepareDialog replaces before each showing. Any other id returns null.
   */
  protected Dialog onCreateDialogBackupRestoreActivity(int id) {
    AlertDialog dialog = null;
    AlertDialog.Builder builder;
    switch (id) {
    case 1:
      builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.about);
      builder.setPositiveButton(R.string.ok, new MediaRetryClickListener(this));
      dialog = builder.create();
      break;
    case 2:
      builder = new AlertDialog.Builder(this);
      builder.setIcon(android.R.drawable.ic_dialog_alert);
      builder.setTitle(R.string.confirm_restore_title);
      builder.setMessage(R.string.confirm_restore);
      builder.setPositiveButton(R.string.restore, new BackupConfirmClickListener(this));
      builder.setNegativeButton(R.string.password_cancel, new BackupCancelListener(this));
      dialog = builder.create();
      break;
    case 7:
      builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.restore_success);
      builder.setPositiveButton(R.string.ok, new BackupCloseListener(this));
      dialog = builder.create();
      break;
    case 3:
    case 4:
    case 5:
    case 6:
      builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.about);
      builder.setPositiveButton(R.string.ok, new BackupDismissListener(this));
      dialog = builder.create();
      break;
    }
    return dialog;
  }

  @Override
  public void onDestroy() {
    // The receiver is unregistered and the activity destroyed before Kiwi is notified.
    onDestroyBackupRestoreActivity();
    Kiwi.onDestroy(this);
  }
  
  /**
   * Unregisters the media state receiver and destroys the activity.
   */
  protected void onDestroyBackupRestoreActivity() {
   unregisterReceiver(mediaReceiver);
   super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    Kiwi.onPause(this);
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    Log.d(TAG, "onPrepareDialog: id: " + id);
    // The platform keeps and reuses created dialogs, so the messages are set here on every
    // showing. Ids 3 and 4 share the storage-inaccessible text, while 1, 5 and 6 each get their
    // own.
    switch (id) {
    case 1:
      ((AlertDialog) dialog).setMessage(getString(R.string.backup_successful));
      break;
    case 5:
      ((AlertDialog) dialog).setMessage(getString(R.string.backup_not_found));
      break;
    case 3:
    case 4:
      ((AlertDialog) dialog).setMessage(getString(R.string.sdcard_not_accessible));
      break;
    case 6:
      ((AlertDialog) dialog).setMessage(getString(R.string.backup_error));
      break;
    }
    super.onPrepareDialog(id, dialog);
  }

  @Override
  public void onResume() {
    super.onResume();
    Kiwi.onResume(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    Kiwi.onStop(this);
  }

}
