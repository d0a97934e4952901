package com.cyveno.diary.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 
 * This class implements a helper class for the application database
 * provides various methods for accessing database.
 *
 */
public final class  DiaryDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * default database version. This must
	 * be incremented when we want to upgrade
	 * database. Remember to write code for
	 * database upgrade (onUpgrade method) 
	 */
	private static int databaseVersion = 4;
	
	/**
	 * name of the database. All app data is stored in one database
	 */
	private static String databaseName = "diarystore";
	
	/**
	 * Normal constructor. Just relays the instantiation call to the framework class
	 * @param context The context object from which the instantiation was made
	 */
	public DiaryDatabaseHelper(final Context context) {
		super(context, databaseName, null, databaseVersion);
	}
	
	/**
	 * Method to get the recorded password (if at all) from the database
	 * @return the stored password or an empty string
	 */
	public final String getPassword() {
		final SQLiteDatabase db = this.getReadableDatabase();
	    final Cursor cursor = db.query("PasswordStore", null, null, null, null, null, null);
	    String pwd = "";
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
		        do {
		            final String col = "password";
		            final int icol = cursor.getColumnIndex(col);
		            pwd = cursor.getString(icol);
			    } while (cursor.moveToNext());
	    	}
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    db.close();
        return pwd;
	}

	/**
	 * This method saves one daily record in the database
	 * @param entry DiaryEntry object to be saved
	 */
	public final void saveRecord(final DiaryEntry entry) {
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		final ContentValues cv = new ContentValues();
		cv.put("recordId", id);
		cv.put("pageContent", entry.content);
		cv.put("pageDate", entry.date);
		cv.put("pageDay", entry.day);
		cv.put("pageMonth", entry.month);
		cv.put("pageDayOfYear", entry.dayOfYear);
		cv.put("pageYear", entry.year);
		cv.put("pageAttachment", entry.attachment);
		cv.put("pageDrawing", entry.drawing);
		
		final SQLiteDatabase db = this.getWritableDatabase();
	    
		final String where = "recordId=\""+id+"\"";
		final Cursor c = db.rawQuery("SELECT * FROM DailyRecord WHERE "+where,null);
		if (c != null && c.moveToFirst()) {
			db.update("DailyRecord",cv,where,null);
		} else {
			db.insert("DailyRecord", null, cv);
		}
		if (c != null) {
			c.close();
		}
	    db.close();
	}

	/**
	 * Method to save app password in the database
	 * @param password the password to store
	 */
	public final void savePassword(final String password) {
		final ContentValues cv = new ContentValues();
		cv.put("password", password);
		final SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM PasswordStore",null);
		if (c != null && c.moveToFirst()) {
			db.update("PasswordStore",cv,null,null);
		} else {
			db.insert("PasswordStore", null, cv);
		}
		if (c != null) {
			c.close();
		}
	    db.close();
	}
	
	public final void savePasswordAndHint(final String password, final String hint) {
		final ContentValues cv = new ContentValues();
		cv.put("password", password);
		cv.put("hint", hint);
		final SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM PasswordStore",null);
		if (c != null && c.moveToFirst()) {
			db.update("PasswordStore",cv,null,null);
		} else {
			db.insert("PasswordStore", null, cv);
		}
		if (c != null) {
			c.close();
		}
	    db.close();
	}

	public final void setEmailVerified(final boolean status) {
		final ContentValues cv = new ContentValues();
		cv.put("emailVerificationStatus", status ? 1 : 0);
		final SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM PasswordStore",null);
		if (c != null && c.moveToFirst()) {
			db.update("PasswordStore",cv,null,null);
		} else {
			db.insert("PasswordStore", null, cv);
		}
		if (c != null) {
			c.close();
		}
	    db.close();
	}

	
	/**
	 * Method to get the recorded hint (if at all) from the database
	 * @return the stored hint or an empty string
	 */
	public final String getHint() {
		final SQLiteDatabase db = this.getReadableDatabase();
	    final Cursor cursor = db.query("PasswordStore", null, null, null, null, null, null);
	    String hint = "";
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
		        do {
		            final String col = "hint";
		            final int icol = cursor.getColumnIndex(col);
		            if (icol > 0)
		            	hint = cursor.getString(icol);
			    } while (cursor.moveToNext());
	    	}
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    db.close();
        return hint;
	}

	
	/**
	 * This method saves only the record text in the database
	 * drawing and attachment are not saved
	 * @param entry DiaryEntry object to be saved
	 */
	public final void saveRecordText(final DiaryEntry entry) {
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		final ContentValues cv = new ContentValues();
		cv.put("recordId", id);
		cv.put("pageContent", entry.content);
		cv.put("pageDate", entry.date);
		cv.put("pageDay", entry.day);
		cv.put("pageMonth", entry.month);
		cv.put("pageDayOfYear", entry.dayOfYear);
		cv.put("pageYear", entry.year);
		
		final SQLiteDatabase db = this.getWritableDatabase();
	    
		final String where = "recordId=\""+id+"\"";
		final Cursor c = db.rawQuery("SELECT * FROM DailyRecord WHERE "+where,null);
		if (c != null && c.moveToFirst()) {
			db.update("DailyRecord",cv,where,null);
		} else {
			db.insert("DailyRecord", null, cv);
		}
		if (c != null) {
			c.close();
		}
	    db.close();
	}

	/**
	 * Method to save recovery email in the database
	 * @param email the e-mail address to store
	 */
	public final void saveEmail(final String email) {
		final ContentValues cv = new ContentValues();
		cv.put("email", email);
		final SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM PasswordStore",null);
		if (c != null && c.moveToFirst()) {
			db.update("PasswordStore",cv,null,null);
		} else {
			db.insert("PasswordStore", null, cv);
		}
		if (c != null) {
			c.close();
		}
	    db.close();
	}
	
	/**
	 * Method to get the recorded e-mail (if at all) from the database
	 * @return the stored e-mail or an empty string
	 */
	public final String getEmail() {
		final SQLiteDatabase db = this.getReadableDatabase();
	    final Cursor cursor = db.query("PasswordStore", null, null, null, null, null, null);
	    String email = "";
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
		        do {
		            final String col = "email";
		            final int icol = cursor.getColumnIndex(col);
		            if (icol > 0)
		            	email = cursor.getString(icol);
			    } while (cursor.moveToNext());
	    	}
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    db.close();
        return email;
	}
	
	/**
	 * Method to get the attachment associated with a given 
	 * daily record 
	 * @param entry DiaryEntry object to be queried
	 */
	public final String getAttachment(final DiaryEntry entry) {
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		final String[] cols = {"pageAttachment"};
		final String where = "recordId=\""+id+"\"";
		
		final SQLiteDatabase db = this.getReadableDatabase();
	    final Cursor c = db.query("DailyRecord",cols,where,null,null,null,null);
	    String url = "";
	    if (c != null) {
	    	if (c.moveToFirst()) {
			    do {
					final String col = "pageAttachment";
					final int icol = c.getColumnIndex(col);
					url = c.getString(icol);
			    } while (c.moveToNext());
	    	}
	    }
	    if (c != null) {
	    	c.close();
		}
	    db.close();
	    return url;
	}

	/**
	 * This method deletes the specified daily record from database
	 * @param entry DiaryEntry object to be deleted
	 */
	public final void deleteRecord(final DiaryEntry entry) {
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		
		final SQLiteDatabase db = this.getWritableDatabase();
	    
		final String where = "recordId=\""+id+"\"";
		db.delete("DailyRecord",where,null);
	    db.close();
	}

	/**
	 * This method checks the e-mail verification status from the database
	 * @return true if the stored status is 1
	 */
	public final boolean isEmailVerified() {
		final SQLiteDatabase db = this.getReadableDatabase();
	    final Cursor c = db.query("PasswordStore",null,null,null,null,null,null);
	    int status = 0;
	    if (c != null) {
	    	if (c.moveToFirst()) {
			    do {
					final String col = "emailVerificationStatus";
					final int icol = c.getColumnIndex(col);
					status = c.getInt(icol);
			    } while( c.moveToNext() );
	    	}
	    }
    	if (c != null) {
    		c.close();
    	}
	    db.close();
	    return (status == 1);
	}

	/**
	 * This method retrieves all records from the database and 
	 * stores them in an array list of DiaryEntry objects. This
	 * must be used with a lot of care as a it can use up all
	 * available memory of the device in case there are a lot of
	 * stored daily records.
	 *  
	 * @return list of all stored records
	 */
	public final ArrayList getAllRecords() {
		final ArrayList result = new ArrayList();
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor c = db.query("DailyRecord",null,null,null,null,null,null);
		if (c != null) {
			if (c.moveToFirst()) {
			    do {
					String col = "pageContent";
					int icol = c.getColumnIndex(col);
					final String content = c.getString(icol);
					col = "pageAttachment";
					icol = c.getColumnIndex(col);
					final String attachment = c.getString(icol);
			    	col = "pageDate";
					icol = c.getColumnIndex(col);
					final int date = c.getInt(icol);
			    	col = "pageDay";
					icol = c.getColumnIndex(col);
					final int day = c.getInt(icol);
					col = "pageMonth";
					icol = c.getColumnIndex(col);
					final int month = c.getInt(icol);
					col = "pageYear";
					icol = c.getColumnIndex(col);
					final int year = c.getInt(icol);
					col = "pageDayOfYear";
					icol = c.getColumnIndex(col);
					final int dayOfYear = c.getInt(icol);
					col = "pageDrawing";
					icol = c.getColumnIndex(col);
					final String drawing= c.getString(icol);
					result.add(new DiaryEntry(content,date, day, month, year, dayOfYear, attachment, drawing));
			    } while (c.moveToNext() );
			} 
		}
		if (c != null) {
    		c.close();
    	}
		db.close();
		return result;
	}

	/**
	 * This method saves the drawing of a daily record in the database.
	 * If the record exists then the record is updated.
	 * Else a new record is inserted
     *
	 * @param entry The diary entry to save to the database
	 */
	public final void saveDrawing(final DiaryEntry entry) {
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		final ContentValues cv = new ContentValues();
		cv.put("recordId", id);
		cv.put("pageDrawing", entry.drawing);
		cv.put("pageDate", entry.date);
		cv.put("pageDay", entry.day);
		cv.put("pageMonth", entry.month);
		cv.put("pageDayOfYear", entry.dayOfYear);
		cv.put("pageYear", entry.year);
		
		
		final String where = "recordId=\""+id+"\"";
		final SQLiteDatabase db = this.getWritableDatabase();
		
		final Cursor c = db.rawQuery("SELECT * FROM DailyRecord WHERE "+where,null);
	    
		if (c != null && c.moveToFirst()) {
			db.update("DailyRecord",cv,where,null);
		} else {
			db.insert("DailyRecord", null, cv);
		}

	    if (c != null) {
	    	c.close();
	    }
	    db.close();
	}

	/**
	 * This method retrieves drawing from database for the diary entry. 
	 * The entry will have a valid date, year and day. If no drawing is found
	 * then an empty string will be returned. Else the drawing file path will
	 * be returned
	 *  
	 * @return the path to drawing file for this diary entry or empty string if
	 * no drawing is found
	 */
	public final String getDrawing(final DiaryEntry entry) {
		final String[] cols = {"pageDrawing"};
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		final String where = "recordId=\""+id+"\"";
		
		final SQLiteDatabase db = this.getReadableDatabase();
	    final Cursor c = db.query("DailyRecord",cols,where,null,null,null,null);
	    String url = "";
	    if (c != null) {
	    	if (c.moveToFirst()) {
			    do {
					final String col = "pageDrawing";
					final int icol = c.getColumnIndex(col);
					url = c.getString(icol);
			    } while (c.moveToNext());
	    	}
	    }
	    if (c != null) {
	    	c.close();
	    }
	    db.close();
	    return !TextUtils.isEmpty(url) ? url : "";
	}

	/**
	 * This method deletes drawing from database for the diary entry. 
	 * The entry will have a valid date, year and day. 
	 * @param entry the daily diary entry to clear drawing
	 */
	public final void clearDrawing(final DiaryEntry entry) {
		final String id = entry.date + "#" + entry.day + "#" + entry.month + "#" + entry.year;
		final ContentValues cv = new ContentValues();
		cv.put("recordId", id);
		cv.put("pageDrawing", "");
		final String where = "recordId=\""+id+"\"";
		final SQLiteDatabase db = this.getWritableDatabase();
		
		final Cursor c = db.rawQuery("SELECT * FROM DailyRecord WHERE "+where,null);
	    
		if (c != null && c.moveToFirst()) {
			db.update("DailyRecord",cv,where,null);
		} else {
			db.insert("DailyRecord", null, cv);
		}

	    if (c != null) {
	    	c.close();
	    }
	    db.close();
	}

	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		Log.d("DBManager","oncreate called");
		db.execSQL("CREATE TABLE DailyRecord (recordId VARCHAR ( 50 ) PRIMARY KEY, pageContent TEXT, pageDate INTEGER, pageDay INTEGER, pageMonth INTEGER, pageYear INTEGER, pageDayOfYear INTEGER, pageAttachment TEXT, pageDrawing TEXT);");
		db.execSQL("CREATE TABLE PasswordStore (password VARCHAR ( 50 ) PRIMARY KEY, hint TEXT, dontAskEveryTime INTEGER, email TEXT, emailVerificationStatus INTEGER);");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		if (null != db) { 
			// each step applies to its version and all older ones
			if (oldVersion == 1) { //Need to set password table 
				db.execSQL("CREATE TABLE PasswordStore (password VARCHAR ( 50 ) PRIMARY KEY, hint TEXT, dontAskEveryTime INTEGER);");
			}
			if (oldVersion <= 2) {
				db.execSQL("ALTER TABLE DailyRecord ADD COLUMN pageDrawing TEXT;");
			}
			if (oldVersion <= 3) {
				db.execSQL("ALTER TABLE PasswordStore ADD COLUMN email TEXT;");
				db.execSQL("ALTER TABLE PasswordStore ADD COLUMN emailVerificationStatus INTEGER;");
			}
		}
	}
}
