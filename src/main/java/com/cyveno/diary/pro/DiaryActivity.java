/*
 * Runs the main diary screen: a ViewPager of DiaryPage views, one per day counted from a fixed
 * epoch, backed by DiaryEntry records stored through DiaryDatabaseHelper and cached in the entries
 * list. Menu choices, page callbacks and header clicks start drawing, media pickers, PDF export,
 * search and settings. Their answers come back through onActivityResult, which lets Kiwi look
 * first and then routes by request code to store attachments or drawings and refresh the cache
 * with reloadEntries. Theme colors live in static fields that applyTheme sets and the page
 * recoloring code reads. Lifecycle calls are passed on to Kiwi, and a search broadcast receiver is
 * registered on creation and unregistered in finish or onDestroyDiaryActivity.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.droidveda.tos.TOSActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class DiaryActivity extends Activity implements OnClickListener, MenuItemListener, DiaryPageCallback {
	/**
	 * Request code passed with the email intent in sendPdfByEmail.
	 */
	private static final int ATTACHMENT_RESULT_COMPLETE = 1234;

	/**
	 * Request code for showTerms(true); onActivityResultDiaryActivity finishes the activity when
	 * this result lacks a true "accepted" extra.
	 */
	private static final int TOS = 3;

	/**
	 * Request code for SettingsActivity; its result may carry "isPrefsChanged" and "isRestore"
	 * flags.
	 */
	private static final int SETTINGS_ACTIVITY = 115;

	private static final int LOCK_ACTIVITY = 12345;

	private static final int PASSWORD_ACTIVITY = 1111;

	private static final int DRAWING_ACTIVITY = 118;

	private static final int OPEN_FILE_MANAGER_IMAGE = 114;

	private static final int OPEN_FILE_MANAGER = 117;

	/**
	 * Request code shared by the gallery fallbacks of attachPicture, attachVideo and attachSound,
	 * so all three results take the same branch.
	 */
	private static final int OPEN_GALLERY = 112;

	private static final int REQUEST_CODE_TAKE_VIDEO = 113;

	/**
	 * Request code for camera capture; its result is the one case handled even when no data intent
	 * or URI comes back.
	 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 111;

	/**
	 * Theme colors are static, so they are shared by every instance and keep the last values
	 * applyTheme set; these defaults hold until a theme is applied.
	 */
	public static int pageBackgroundColor = Color.WHITE;

	public static int textColor = Color.BLACK;

	public static int dividerColor = Color.GRAY;
	
	
	
	private Uri attachmentUri;

	/**
	 * Upper bound on pager positions, used by the neighbour checks so position + 1 stays within
	 * range.
	 */
	int pageCount = 109500;

	/**
	 * Pager index of the current day, computed in onCreateDiaryActivity and used again to return
	 * to today after a restore.
	 */
	int todayPosition = -1;

	/**
	 * Pager index read just before a page operation, overwritten by each handler that needs it.
	 */
	int currentPosition = -1;

	boolean readOnly = false;
	/**
	 * Absolute path of the file the camera is asked to write; it survives activity recreation
	 * through the instance state and is cleared once the photo is attached.
	 */
	String photoPath;
	
	/**
	 * Cache of DiaryEntry objects filled by reloadEntries; findEntry and updatePage read it, and
	 * updatePage may add unsaved entries to it.
	 */
	ArrayList entries;
	/**
	 * Default text size, replaced in onCreateDiaryActivity by the stored "fontsize" preference
	 * when present.
	 */
	float fontSize = 22.0F;

	private PageSelectReceiver searchReceiver;

	private FontSizeSlider fontSizeSlider;

	private DiaryMenu menu;

	Calendar selectedDate;

	DiaryPage page;

	ViewPager pager;

	DiaryPagerAdapter pagerAdapter;

	public ProgressDialog progressDialog;

	/**
	 * Resource id of the chosen font, read from the "fonts" preference with R.id.font_1 as the
	 * default.
	 */
	int fontId;

	static final String TAG = DiaryActivity.class.getSimpleName();

	/**
	 * Decodes the file twice: first with inJustDecodeBounds, which reads only width and height,
	 * then at a sample size picked from those bounds. Returns null when opening or decoding
	 * throws, because the exception is caught and only printed.
	 */
	public static Bitmap loadScaledBitmap(final File file) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			FileInputStream stream = new FileInputStream(file);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();

			int scale = 1;
			// Doubles the scale while both halved sides are still at least 100. For 1600x1200, w
			// and h start at 800x600 and pass through 400x300, 200x150 and 100x75, so the loop
			// stops with scale 8.
			for (int w = options.outWidth / scale / 2, h = options.outHeight / scale / 2; w >= 100 && h >= 100; scale *= 2) {
				w /= 2;
				h /= 2;
			}
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// A sample size of 8 keeps one pixel in eight in each direction, so the 1600x1200
			// example decodes to 200x150.
			decodeOptions.inSampleSize = scale;
			stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
			stream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Linear scan of the cached entries that returns the first match on day of month, weekday,
	 * month and year, or null when none matches. entries must already be loaded by reloadEntries.
	 */
	final DiaryEntry findEntry(final int date, final int weekday, final int month, final int year) {
		final Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			final DiaryEntry entry = (DiaryEntry) iter.next();
			if ((entry.date == date) && (entry.day == weekday) && (entry.month == month) && (entry.year == year)) {
				return entry;
			}
		}
		return null;
	}


	/**
	 * DateFormatSymbols.getWeekdays is indexed by Calendar.DAY_OF_WEEK values, Calendar.SUNDAY (1)
	 * to Calendar.SATURDAY (7), with index 0 empty, so callers pass a DAY_OF_WEEK value.
	 */
	public static String getWeekdayName(final int dayOfWeek) {
		final DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		final String[] dayNames = dfs.getWeekdays();
		return dayNames[dayOfWeek];
	}

	/**
	 * Returns the MIME type guessed from the file name, or "" when the path is empty or no type is
	 * found, so callers never receive null.
	 */
	static String getMimeType(String path) {
		String mimeType = "";
		if (!TextUtils.isEmpty(path)) {
			try {
				// getContentTypeFor returns null for an unknown extension; the check after the
				// outer if turns that into "". The MimeTypeMap fallback runs only when this lookup
				// throws.
				mimeType = URLConnection.getFileNameMap().getContentTypeFor(path);
			} catch (final Exception e) {
				e.printStackTrace();
				try {
					// For "notes.pdf" the extension is "pdf"; with no dot lastIndexOf gives -1, so
					// the whole path is used as the extension.
					final int extIndex = path.lastIndexOf('.');
					final String extension = path.substring(extIndex + 1, path.length());
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				} catch (final Exception ex) {
					e.printStackTrace();
				}
			}

		}
		if (TextUtils.isEmpty(mimeType)) {
			mimeType = "";
		}
		return mimeType;
	}

	/**
	 * Applies the current font size to the pages on both sides of the given position.
	 */
	void updateNeighbourFontSize(final int position) {
		// The neighbours are touched only inside 0 to pageCount - 1, and findPageView can return
		// null for a page the adapter has not built, hence the null checks.
		if (((position - 1) >= 0) && ((position - 1) < pageCount)) {
			final DiaryPage neighbour = (DiaryPage) pagerAdapter.findPageView(position - 1);
			if (neighbour != null) {
				neighbour.setFontSize(fontSize);
			}
		}
		if (((position + 1) >= 0) && ((position + 1) < pageCount)) {
			final DiaryPage neighbour = (DiaryPage) pagerAdapter.findPageView(position + 1);
			if (neighbour != null) {
				neighbour.setFontSize(fontSize);
			}
		}
	}

	/**
	 * Compares the trimmed text from the field with the stored "verifyKey" without regard to case.
	 * A match marks the address verified and swaps the reminder views for the forgot-password
	 * button; a mismatch shakes the field and empties it.
	 */
	void verifyEmail(final View view) {
		final String enteredKey = ((EditText) view.findViewById(R.id.email_verfy_edit_field)).getText().toString().trim();
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final String verifyKey = preferences.getString("verifyKey", "");
		if (verifyKey.equalsIgnoreCase(enteredKey)) {
			final SharedPreferences.Editor editor = preferences.edit();
			// The stored key is cleared once used, so it can not be entered a second time.
			editor.putString("verifyKey", "");
			editor.commit();
			new DiaryDatabaseHelper(this).setEmailVerified(true);
			view.findViewById(R.id.verify_reminder_text).setVisibility(View.GONE);
			view.findViewById(R.id.verify_field_holder).setVisibility(View.GONE);
			view.findViewById(R.id.password_forgot_button).setVisibility(View.VISIBLE);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your e-mail has been verified.\nNow on, if you forget your password you can re-set it easily without losing your data.")
					.setCancelable(false).setPositiveButton("OK", new NoOpDialogListener(this));
			builder.setTitle("E-Mail Verified");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.create().show();
		} else {
			final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			final EditText keyField = (EditText) view.findViewById(R.id.email_verfy_edit_field);
			keyField.startAnimation(shake);
			keyField.setText("");
		}
	}

	/**
	 * Email and View buttons appear only when the PDF was created; both dialogs show the path and
	 * a cancel button.
	 */
	void showPdfResultDialog(final boolean created, final String path) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (created) {
			builder.setTitle("PDF Created!");
		} else {
			builder.setTitle("PDF Creation Failed!");
		}
		builder.setMessage("Path: " + path);
		if (created) {
			builder.setPositiveButton("Email", new EmailPdfListener(this, path));
			builder.setNeutralButton("View", new OpenPdfListener(this, path));
		}
		builder.setNegativeButton(getResources().getString(R.string.password_cancel), new NoOpClickListener(this));
		builder.show();
	}

	/**
	 * Builds an entry keyed by the date fields of selectedDate with blank attachment and drawing
	 * and hands it to saveRecordText.
	 */
	private void saveEntry(final Calendar selectedDate, final String text) {
		final DiaryEntry entry = new DiaryEntry(text, selectedDate.get(Calendar.DATE), selectedDate.get(Calendar.DAY_OF_WEEK),
				selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.DAY_OF_YEAR), "", "");
		final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
		dao.saveRecordText(entry);
	}

	/**
	 * Does nothing unless the text or the path has a non-blank character. The drawing of the shown
	 * page is read first so the record written by saveRecord carries it along with the text and
	 * attachments.
	 */
	private void addAttachment(final Calendar selectedDate, final String text, final String path) {
		if ((text != null && !TextUtils.isEmpty(text.trim())) || (path != null && !TextUtils.isEmpty(path.trim()))) {
			final String drawing = getTodayDrawing();

			final DiaryEntry entry = new DiaryEntry(text, selectedDate.get(Calendar.DATE), selectedDate.get(Calendar.DAY_OF_WEEK),
					selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.DAY_OF_YEAR), path, drawing);
			final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
			final String preValue = dao.getAttachment(entry);
			// Attachments are stored as one string with '|' before each path. With a stored
			// "|/a.jpg" and a new "/b.mp4" the result is "|/a.jpg|/b.mp4"; with nothing stored it
			// is "|/b.mp4".
			if (TextUtils.isEmpty(preValue)) {
				entry.attachment = "|" + path;
			} else {
				entry.attachment = preValue + "|" + path;
			}
			dao.saveRecord(entry);
		}
	}

	/**
	 * Opens TOSActivity on the bundled terms page. With forResult the answer reaches
	 * onActivityResultDiaryActivity under TOS; otherwise the terms are only shown.
	 */
	private void showTerms(final boolean forResult) {
		final Intent intent = new Intent(this, TOSActivity.class);
		intent.putExtra("tos_file", "file:///android_asset/tos_diary.html");
		if (forResult) {
			startActivityForResult(intent, TOS);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * True when at least one activity can take an intent with this action as a default handler;
	 * the attach methods use it to decide between offering a capture choice and going straight to
	 * the picker.
	 */
	private static boolean canHandleIntent(final Context context, final String action) {

		final Intent intent = new Intent(action);
		final List list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Asks MediaStore for the file path and MIME type behind a content URI and returns them as
	 * {path, type}. Only the first row is read, and callers use only the path. managedQuery ties
	 * the cursor to this activity's lifecycle.
	 */
	private String[] getMediaInfo(final Uri contentUri) {
		final String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
		final Cursor cursor = managedQuery(contentUri, proj, null, null, null);

		final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		final int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
		cursor.moveToFirst();
		final String[] pathAndType = { cursor.getString(dataColumn), cursor.getString(mimeColumn) };
		return pathAndType;
	}

	/**
	 * Counts days from start to end, rounded to the nearest whole day, so an hour gained or lost to
	 * daylight saving time, or the milliseconds between creating the two calendars, do not change it.
	 */
	static int daysBetween(final Calendar startDate, final Calendar endDate) {
		final long end = endDate.getTimeInMillis();
		final long start = startDate.getTimeInMillis();
		// Dividing by the milliseconds in a day and rounding absorbs small offsets. A day pair
		// spanning a 23-hour day gives 0.958, which rounds to 1; two calendars made a few
		// milliseconds apart on the same date give about 0.00001, which rounds to 0.
		return (int) Math.round((end - start) / (1000.0 * 60 * 60 * 24));
	}

	/**
	 * getShortMonths is indexed from 0 like Calendar.MONTH, so a MONTH value can be passed
	 * directly.
	 */
	static public String getShortMonthName(final int month) {
		final DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		final String[] monthNames = dfs.getShortMonths();
		return monthNames[month];

	}

	/**
	 * Recolors the four header labels and the header background of one page from the static theme
	 * colors, which must already hold the wanted theme.
	 */
	private static void applyHeaderColors(final DiaryPage page) {
		final TextView date = (TextView) page.findViewById(R.id.diary_todays_date);
		final TextView month = (TextView) page.findViewById(R.id.diary_month);
		final TextView weekday = (TextView) page.findViewById(R.id.diary_todays_weekday);
		final TextView year = (TextView) page.findViewById(R.id.diary_year);

		date.setTextColor(DiaryActivity.textColor);
		month.setTextColor(DiaryActivity.textColor);
		weekday.setTextColor(DiaryActivity.textColor);
		year.setTextColor(DiaryActivity.textColor);

		final RelativeLayout headerLayout = (RelativeLayout) page.findViewById(R.id.diary_page_header);
		headerLayout.setBackgroundColor(DiaryActivity.pageBackgroundColor);
	}

	/**
	 * Writes a full record for the date, including the given attachment string and the drawing of
	 * the shown page.
	 */
	final void updateEntry(final Calendar date, final String text, final String path) {
		final DiaryEntry entry = new DiaryEntry(text, date.get(Calendar.DATE), date.get(Calendar.DAY_OF_WEEK), date
				.get(Calendar.MONTH), date.get(Calendar.YEAR), date.get(Calendar.DAY_OF_YEAR), path, getTodayDrawing());
		final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
		dao.saveRecord(entry);
	}

	/**
	 * The record is deleted only when the page currently shown by the pager has no drawing in the
	 * database, since getTodayDrawing looks at that page rather than at the date passed in.
	 */
	final void deleteEntryIfEmpty(final Calendar date, final String text, final String path) {
		final DiaryEntry entry = new DiaryEntry(text, date.get(Calendar.DATE), date.get(Calendar.DAY_OF_WEEK), date
				.get(Calendar.MONTH), date.get(Calendar.YEAR), date.get(Calendar.DAY_OF_YEAR), path, "");
		if (TextUtils.isEmpty(getTodayDrawing())) {
			final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
			dao.deleteRecord(entry);
		}
	}

	/**
	 * Safe to call before the slider view has been found, because a null slider is skipped.
	 */
	final void hideFontSlider() {
		if (fontSizeSlider != null) {
			fontSizeSlider.hideSlider();
		}
	}

	/**
	 * Sets both the Android theme and the static colors. setTheme affects only views inflated
	 * afterwards, which is why onCreateDiaryActivity calls this before setContentView, while the
	 * settings result repaints the existing pages by hand.
	 */
	private void applyTheme(final int themeId) {
		switch (themeId) {
			case 1:
				setTheme(R.style.theme_black_white);
				DiaryActivity.pageBackgroundColor = Color.rgb(245, 245, 245); // WhiteSmoke
				DiaryActivity.textColor = Color.BLACK;
				DiaryActivity.dividerColor = Color.GRAY;
				break;
			case 2:
				setTheme(R.style.theme_white_on_black);
				DiaryActivity.pageBackgroundColor = Color.BLACK;
				DiaryActivity.textColor = Color.rgb(245, 245, 245); // WhiteSmoke
				DiaryActivity.dividerColor = Color.rgb(245, 245, 245); // WhiteSmoke
				break;
			case 3:
				setTheme(R.style.theme_black_on_light_yellow1);
				DiaryActivity.pageBackgroundColor = Color.rgb(255, 242, 143); // Pale yellow
				DiaryActivity.textColor = Color.BLACK;
				DiaryActivity.dividerColor = Color.GRAY;
				break;
			case 4:
				setTheme(R.style.theme_black_on_light_yellow2);
				DiaryActivity.pageBackgroundColor = Color.rgb(255, 242, 169);
				DiaryActivity.textColor = Color.BLACK;
				DiaryActivity.dividerColor = Color.GRAY;
				break;
			case 5:
				setTheme(R.style.theme_black_on_light_blue);
				DiaryActivity.pageBackgroundColor = Color.rgb(143, 255, 242); // Pale blue
				DiaryActivity.textColor = Color.BLACK;
				DiaryActivity.dividerColor = Color.GRAY;
				break;
			case 6:
				setTheme(R.style.theme_yellow_on_black);
				DiaryActivity.pageBackgroundColor = Color.rgb(55, 55, 55); // "#373737"
				DiaryActivity.textColor = Color.rgb(255, 242, 143); // Pale yellow
				DiaryActivity.dividerColor = Color.GRAY;
				break;
			case 7:
				setTheme(R.style.theme_black_on_pink);
				DiaryActivity.pageBackgroundColor = Color.rgb(255, 182, 193); // "#FFB6C1"
				DiaryActivity.textColor = Color.BLACK;
				DiaryActivity.dividerColor = Color.GRAY;
				break;
			// An unknown theme id leaves the theme and the static colors as they were.
			default:
				break;
		}
	}

	/**
	 * Prepares the password overlay. With a stored e-mail the user is either asked to verify it or
	 * offered the forgot-password button; without one a how-to link is shown. The overlay itself
	 * is visible only when a password is set, and only then are the OK and hint buttons wired.
	 */
	private void setupPasswordLayout() {
		final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
		final String password = dao.getPassword();
		final String hint = dao.getHint();

		final View view = findViewById(R.id.diary_password_enter_layout);
		final TextView passwordForgotBtn = (TextView) view.findViewById(R.id.password_forgot_button);
		passwordForgotBtn.setOnClickListener(new ForgotPasswordClickListener(this));
		final Button verifyBtn = (Button) view.findViewById(R.id.verify_btn);
		verifyBtn.setOnClickListener(new VerifyEmailClickListener(this, view));

		final String emailAddr = dao.getEmail();
		// The three branches decide which recovery path is offered: verification pending,
		// verified, or no e-mail at all.
		if (!TextUtils.isEmpty(emailAddr)) {
			if (!dao.isEmailVerified()) {
				view.findViewById(R.id.verify_reminder_text).setVisibility(View.VISIBLE);
				view.findViewById(R.id.verify_field_holder).setVisibility(View.VISIBLE);
				view.findViewById(R.id.how_recover_paswd_layout).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.password_forgot_button).setVisibility(View.VISIBLE);
				view.findViewById(R.id.how_recover_paswd_layout).setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.how_recover_paswd_layout).setVisibility(View.VISIBLE);
			final TextView howtoLink = (TextView) view.findViewById(R.id.diary_password_recovery_howto_more);
			howtoLink.setOnClickListener(new OpenPasswordRecoveryListener(this));
		}

		// An empty stored password means no lock, so the whole overlay is hidden.
		if (TextUtils.isEmpty(password)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);

			final Button okBtn = (Button) view.findViewById(R.id.ok);
			okBtn.setOnClickListener(new PasswordCheckListener(this, view, dao));
			final Button hintBtn = (Button) view.findViewById(R.id.hint);
			hintBtn.setOnClickListener(new ToastClickListener(this, hint));
		}
	}

	/**
	 * Replaces the cached list with every record from the database, dropping any unsaved entries
	 * updatePage had added.
	 */
	final void reloadEntries() {
		final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
		entries = dao.getAllRecords();
	}

	/**
	 * Despite its name, this reads the drawing of the page the pager currently shows, found by its
	 * date, not the drawing for the present day.
	 */
	final String getTodayDrawing() {
		final int position = pager.getCurrentItem();

		final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(position);
		final Calendar date = page.getDate();
		final DiaryEntry entry = new DiaryEntry("", date.get(Calendar.DATE), date.get(Calendar.DAY_OF_WEEK), date.get(Calendar.MONTH),
				date.get(Calendar.YEAR), date.get(Calendar.DAY_OF_YEAR), "", "");
		final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
		return dao.getDrawing(entry);
	}

	/**
	 * Hides the soft keyboard only when some view holds focus, since its window token is needed.
	 */
	final void hideKeyboard() {
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			if (getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	/**
	 * Fills the current page with the entry stored for the selected date, or a new empty entry.
	 */
	void updatePage() {
		// Entries are matched in the cache, so a record saved since the last reloadEntries is
		// found only if updatePage added it earlier.
		final DiaryEntry entry = findEntry(selectedDate.get(Calendar.DATE), selectedDate.get(Calendar.DAY_OF_WEEK),
				selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.YEAR));
		page.setTodayDate("" + selectedDate.get(Calendar.DATE));
		page.setMonth(getShortMonthName(selectedDate.get(Calendar.MONTH)));
		page.setWeekday(getWeekdayName(selectedDate.get(Calendar.DAY_OF_WEEK)));
		page.setYear(String.valueOf(selectedDate.get(Calendar.YEAR)));
		page.setDate(selectedDate);
		// A stored entry restores text, the raw attachment string and one setAttachment call per
		// path.
		if (entry != null) {
			page.setEntry(entry);
			page.setText(entry.content);
			page.setAttachmentPaths(entry.attachment);
			if (TextUtils.isEmpty(entry.attachment)) {
				page.setAttachment(null);
			} else {
				// Attachment paths are stored separated by '|'
				final StringTokenizer tokenizer = new StringTokenizer(entry.attachment, "|");
				// With "|/a.jpg|/b.mp4" the tokens are "/a.jpg" and "/b.mp4". The do-while runs
				// once even with no tokens, as for a stored "|"; nextToken then throws and the
				// catch absorbs it.
				do {
					try {
						final String path = tokenizer.nextToken();
						final File file = new File(path);
						page.setAttachment(Uri.fromFile(file));
					} catch (final Exception e) {
						// Skip attachments that can not be shown
					}
				} while (tokenizer.hasMoreTokens());
			}
		} else {
			// With no stored entry the page starts blank and a new entry is added to the cache, so
			// a later findEntry for this date returns it.
			page.setText("");
			final DiaryEntry newEntry = new DiaryEntry("", selectedDate.get(Calendar.DATE), selectedDate.get(Calendar.DAY_OF_WEEK),
					selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.DAY_OF_YEAR), "", "");
			entries.add(newEntry);
			page.setEntry(newEntry);
		}
	}

	/**
	 * Offers picture, video and sound; MenuChoiceListener receives the choice.
	 */
	private void showSourceDialog() {
		final LabeledIcon[] items = { new LabeledIcon("Picture", R.drawable.camera), new LabeledIcon("Video", R.drawable.video_camera),
				new LabeledIcon("Sound", R.drawable.audio) };
		final IconArrayAdapter adapter = new IconArrayAdapter(this, this, items, items);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Source");
		builder.setAdapter(adapter, new MenuChoiceListener(this));
		builder.show();
	}

	void openForgotPassword() {
		startActivity(new Intent(this, ForgotPasswordActivity.class));
	}

	/**
	 * Shows a full-width dialog asking for a PDF title; PdfTitleConfirmListener takes the title
	 * and the dialog when Done is tapped.
	 */
	void showShareDialog() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.share_info_layout, null);
		final EditText titleField = (EditText) layout.findViewById(R.id.diary_share_page_title_field);
		final Button doneButton = (Button) layout.findViewById(R.id.diary_pdf_create_done);
		final Button cancelButton = (Button) layout.findViewById(R.id.diary_pdf_create_cancel);
		doneButton.setOnClickListener(new PdfTitleConfirmListener(this, titleField, dialog));
		cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
		// requestFeature must come before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Only the width is widened to the screen; the height follows the FullHeightDialog style.
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(attributes);
		dialog.show();
	}

	/**
	 * Hands the whole export to PdfExportTask.
	 */
	void createDiaryPdf() {
		new PdfExportTask(this).execute();
	}

	/**
	 * Prepares both a camera intent and a gallery intent. A camera choice is offered only when
	 * some app handles image capture; otherwise the gallery picker opens at once under
	 * OPEN_GALLERY.
	 */
	void attachPicture() {
		final Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		final File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The current time in milliseconds gives each photo its own file name in the public DCIM
		// folder.
		final File file = new File(dcimDir, System.currentTimeMillis() + ".jpeg");
		captureIntent.putExtra("output", Uri.fromFile(file));
		// Stored before any choice is made, because the camera may return without a URI and the
		// result handler then finds the photo only through this path.
		photoPath = file.getAbsolutePath();
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction("android.intent.action.GET_CONTENT");
		final boolean canCapture = canHandleIntent(this, "android.media.action.IMAGE_CAPTURE");
		if (canCapture) {
			final CharSequence[] choiceLabels = { getResources().getString(R.string.camera_label),
					getResources().getString(R.string.gallery_label) };
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Source");
			builder.setItems(choiceLabels, new PictureSourceListener(this, captureIntent, galleryIntent));
			builder.show();
		} else if (!canCapture) {
			try {
				// A missing picker app is reported with a toast instead of a crash.
				startActivityForResult(galleryIntent, OPEN_GALLERY);
			} catch (final ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "No supported applications found!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Same flow as attachPicture for video, except no output file is named, so the video location
	 * comes from the returned URI.
	 */
	void attachVideo() {
		final Intent captureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("video/*");
		galleryIntent.setAction("android.intent.action.GET_CONTENT");
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Source");
		final boolean canCapture = canHandleIntent(this, "android.media.action.VIDEO_CAPTURE");
		if (canCapture) {
			builder.setItems(new CharSequence[] { getResources().getString(R.string.camera_label),
					getResources().getString(R.string.gallery_label) }, new VideoSourceListener(this, captureIntent, galleryIntent));
			builder.show();
		} else if (!canCapture) {
			try {
				startActivityForResult(galleryIntent, OPEN_GALLERY);
			} catch (final ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow for audio: a recorder choice when some app handles the record-sound action,
	 * otherwise the audio picker.
	 */
	void attachSound() {
		final Intent recordIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("audio/*");
		galleryIntent.setAction("android.intent.action.GET_CONTENT");
		final boolean canRecord = canHandleIntent(this, "android.provider.MediaStore.RECORD_SOUND");
		if (canRecord) {
			final CharSequence[] choiceLabels = { getResources().getString(R.string.voice_recorder_label),
					getResources().getString(R.string.gallery_label) };
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Source");
			builder.setItems(choiceLabels, new SoundSourceListener(this, recordIntent, galleryIntent));
			builder.show();
		} else if (!canRecord) {
			try {
				startActivityForResult(galleryIntent, OPEN_GALLERY);
			} catch (final ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Sorry! No supported applications found.", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Opens a file picker for application types; its result is handled with the gallery results.
	 * No message is shown when no picker exists.
	 */
	void attachDocument() {
		final Intent intent = new Intent();
		intent.setType("application/*");
		intent.setAction("android.intent.action.GET_CONTENT");
		try {
			startActivityForResult(intent, OPEN_FILE_MANAGER);
		} catch (final ActivityNotFoundException e) {
			// No file manager available
		}
	}

	/**
	 * Only asks for confirmation; the actions for Yes and No are in SaveDiaryListener and
	 * CancelDialogListener.
	 */
	@Override
	public final void onDeleteAttachment() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete Attachment");
		builder.setMessage("Are you sure you want to delete the Attachment?");
		builder.setPositiveButton("Yes", new SaveDiaryListener(this));
		builder.setNegativeButton("No", new CancelDialogListener(this));
		builder.show();
	}

	@Override
	public final void onPageChanged(final DiaryPage page) {
		// A page with no text and no attachments is kept only if it has a drawing; otherwise its
		// record is removed.
		if (TextUtils.isEmpty(page.getText()) && page.attachments.size() == 0) {
			final String drawing = getTodayDrawing();
			if (TextUtils.isEmpty(drawing)) {
				deleteEntryIfEmpty(page.getDate(), page.getText(), "");
			} else {
				// If there is no text, but there IS drawing, save it
				saveEntry(page.getDate(), page.getText());
			}
		} else {
			// If there is text available, save it!
			saveEntry(page.getDate(), page.getText());
		}
		// The page's entry is brought up to date after the save.
		page.getEntry().content = page.getText();
	}

	/**
	 * Removes one path from the stored attachment string, rewrites the record, deletes it if
	 * nothing is left, and reloads the cache.
	 */
	@Override
	public final void onAttachmentRemoved(final DiaryPage page, final String path) {
		currentPosition = pager.getCurrentItem();
		final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);

		final String temp = dao.getAttachment(new DiaryEntry("", page.getDate().get(Calendar.DATE), page.getDate().get(
				Calendar.DAY_OF_WEEK), page.getDate().get(Calendar.MONTH), page.getDate().get(Calendar.YEAR), page.getDate().get(
				Calendar.DAY_OF_YEAR), "", ""));
		String newTemp = "";
		// With "|/a.jpg|/b.mp4" and "/a.jpg" the result is "|/b.mp4". A stored string without '|'
		// leaves newTemp as "", so the record ends with no attachments.
		if (temp.contains("|")) {
			newTemp = temp.replace("|" + path, "");
		}
		updateEntry(page.getDate(), page.getText(), newTemp);
		// Uses the page's own attachment list, so the record is deleted only once the page holds
		// neither text nor attachments.
		if (TextUtils.isEmpty(page.getText()) && page.attachments.size() == 0) {
			deleteEntryIfEmpty(page.getDate(), page.getText(), "");
		}
		reloadEntries();
	}

	/**
	 * Shares the PDF as a file URI built from the absolute path; a missing mail app is reported
	 * with a toast.
	 */
	public final void sendPdfByEmail(final String subj, final String message, final String attachmentPath) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_SUBJECT, subj);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentPath));
		try {
			startActivityForResult(intent, ATTACHMENT_RESULT_COMPLETE);
		} catch (final ActivityNotFoundException ex) {
			Toast.makeText(this, "Could not launch email composer", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onReplaceAttachment() {
		showSourceDialog();
	}

	/**
	 * Opens the file in any image viewer; any failure to start one is ignored.
	 */
	@Override
	public final void onOpenImage(final String path) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "image/*");
		try {
			startActivity(intent);
		} catch (final Exception e) {
			// No viewer available
		}
	}

	/**
	 * Each case except the font size one also hides the font slider, so it does not stay open over
	 * another action.
	 */
	@Override
	public final void onMenuItemSelected(final int id) {
		switch (id) {
			case R.id.diary_menu_item_draw:
				// Open Drawing Activity
				hideKeyboard();

				// The previous drawing file is passed so the canvas can continue it; the result
				// returns under DRAWING_ACTIVITY.
				final Intent drawingIntent = new Intent(DiaryActivity.this, DiaryCanvasActivity.class);
				final String drawingFile = getTodayDrawing();
				drawingIntent.putExtra("prvs_drawing_file", drawingFile);
				startActivityForResult(drawingIntent, DRAWING_ACTIVITY);
				hideFontSlider();
				break;
			case R.id.diary_menu_item_camera:
				showSourceDialog();
				hideFontSlider();
				break;
			case R.id.diary_menu_item_view_all:
				final Intent intent = new Intent(DiaryActivity.this, DiaryRecordsActivity.class);
				startActivity(intent);
				hideFontSlider();
				break;
			case R.id.diary_menu_item_font_size:
				// The slider starts from the size of the shown page. FontSizeChangeListener gets
				// the scaled density, the page, the preferences and the position so it can apply
				// and store later changes.
				final int position = pager.getCurrentItem();

				final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(position);
				final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
				fontSizeSlider.setFontSize(page.getFontSize());
				fontSizeSlider.toggleSlider();

				final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				fontSizeSlider
						.setSizeListener(new FontSizeChangeListener(this, scaledDensity, page, preferences, position));
				break;
			case R.id.diary_menu_item_share:
				// Offers a PDF of the current page or of the whole diary; DialogChoiceListener
				// acts on the choice.
				final String[] choiceLabels = { getString(R.string.pdf_current_page_only), getString(R.string.pdf_complete_diary) };

				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Convert to PDF");
				builder.setItems(choiceLabels, new DialogChoiceListener(this));
				builder.show();
				hideFontSlider();
				break;
			case R.id.diary_menu_item_edit_mode:
				// Toggle between read-only and read-write mode
				final SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
				// The stored flag is the previous state; onCreateDiaryActivity resets it to false,
				// so each launch starts in read-write mode and the first toggle switches to
				// read-only.
				final boolean wasReadOnly = sharedPreference.getBoolean("isEditmode", false);

				// Flip it!
				readOnly = !wasReadOnly;

				if (readOnly) {
					menu.setEditModeSelected(true);
					Toast.makeText(this, "Changed to Read-Only mode", Toast.LENGTH_SHORT).show();
				} else {
					menu.setEditModeSelected(false);
					Toast.makeText(this, "Changed to Read-Write mode", Toast.LENGTH_SHORT).show();
				}

				// Set the Preference with the option selected
				final SharedPreferences.Editor prefEditor = sharedPreference.edit();
				// Stored so the next toggle knows the current state.
				prefEditor.putBoolean("isEditmode", readOnly);
				prefEditor.commit();

				currentPosition = pager.getCurrentItem();
				((DiaryPage) pagerAdapter.findPageView(currentPosition)).setEditorReadOnly(readOnly);
				// The pages beside the current one are updated too, as the pager keeps them built
				// and a swipe would otherwise show them in the old mode.
				if (((currentPosition - 1) >= 0) && ((currentPosition - 1) < pageCount)) {
					((DiaryPage) pagerAdapter.findPageView(currentPosition - 1)).setEditorReadOnly(readOnly);
				}
				if (((currentPosition + 1) >= 0) && ((currentPosition + 1) < pageCount)) {
					((DiaryPage) pagerAdapter.findPageView(currentPosition + 1)).setEditorReadOnly(readOnly);
				}
				break;
			// Starts the system search; its page selection comes back through the broadcast that
			// searchReceiver listens for.
			case R.id.diary_menu_item_search:
				onSearchRequested();
				hideFontSlider();
				break;
			default:
				break;
		}
	}

	/**
	 * Unregisters the search receiver after finishing and sets the field to null, so
	 * onDestroyDiaryActivity does not unregister it a second time. Failures to unregister are
	 * ignored.
	 */
	@Override
	public void finish() {
		super.finish();
		if (searchReceiver != null) {
			try {
				unregisterReceiver(searchReceiver);
			} catch (final Exception e) {
				// Suppress
			}
			searchReceiver = null;
		}
	}

	/**
	 * Kiwi sees each result first and the diary handles it only when Kiwi returns false.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			onActivityResultDiaryActivity(requestCode, resultCode, data);
		}
	}

	/**
	 * Dispatches on the request code. Every branch except the last needs a data intent. The last
	 * runs when no data or no data URI came back from the camera, which wrote the photo to
	 * photoPath set in attachPicture.
	 */
	protected void onActivityResultDiaryActivity(final int requestCode, final int resultCode, final Intent data) {
		if ((data != null) && ((requestCode != REQUEST_CODE_TAKE_PICTURE) || (data.getData() != null))) {
			// TOS and lock checks are separate ifs, so they run before the else-if chain for the
			// same result.
			if ((requestCode == TOS) && (!data.getBooleanExtra("accepted", false))) {
				finish();
			}
			// The password overlay is rebuilt only when the lock activity reports that the lock
			// screen is showing.
			if ((requestCode == LOCK_ACTIVITY) && (data.getBooleanExtra("isShowingLockScreen", false))) {
				setupPasswordLayout();
			}
			// Each settings change repaints the current page and its two neighbours, because the
			// new theme from setTheme does not reach views that already exist. Any failure, such
			// as a non-numeric theme id, is caught and printed.
			if (requestCode == SETTINGS_ACTIVITY) {
				try {
					final boolean isPrefsChanged = data.getBooleanExtra("isPrefsChanged", false);
					final boolean isRestore = data.getBooleanExtra("isRestore", false);
					if (isPrefsChanged) {
						final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
						final String themeIdString = preferences.getString("diary_page_theme", "1");
						final int themeId = Integer.parseInt(themeIdString);
						applyTheme(themeId);

						// Pages beside the current one are kept built by the pager, so they are
						// repainted too; other pages take the static colors when they are built.
						currentPosition = pager.getCurrentItem();
						final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(currentPosition);
						page.setBackgroundColor(DiaryActivity.pageBackgroundColor);
						page.getEditor().setBackgroundColor(DiaryActivity.pageBackgroundColor);
						page.getEditor().setLineColor(DiaryActivity.dividerColor);
						page.getEditor().applyTextColor(DiaryActivity.textColor);
						applyHeaderColors(page);
						if (((currentPosition - 1) >= 0) && ((currentPosition - 1) < pageCount)) {
							final DiaryPage page2 = (DiaryPage) pagerAdapter.findPageView(currentPosition - 1);
							page2.setBackgroundColor(DiaryActivity.pageBackgroundColor);
							page2.getEditor().setBackgroundColor(DiaryActivity.pageBackgroundColor);
							page2.getEditor().setLineColor(DiaryActivity.dividerColor);
							page2.getEditor().applyTextColor(DiaryActivity.textColor);
							applyHeaderColors(page2);
						}
						if (((currentPosition + 1) >= 0) && ((currentPosition + 1) < pageCount)) {
							final DiaryPage page2 = (DiaryPage) pagerAdapter.findPageView(currentPosition + 1);
							page2.setBackgroundColor(DiaryActivity.pageBackgroundColor);
							page2.getEditor().setBackgroundColor(DiaryActivity.pageBackgroundColor);
							page2.getEditor().setLineColor(DiaryActivity.dividerColor);
							page2.getEditor().applyTextColor(DiaryActivity.textColor);
							applyHeaderColors(page2);
						}
					}
					// The font is read from preferences again and applied to the same three pages.
					if (isPrefsChanged) {
						final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
						fontId = preferences.getInt("fonts", R.id.font_1);
						currentPosition = pager.getCurrentItem();
						((DiaryPage) pagerAdapter.findPageView(currentPosition)).setFontStyle(fontId);
						if (((currentPosition - 1) >= 0) && ((currentPosition - 1) < pageCount)) {
							((DiaryPage) pagerAdapter.findPageView(currentPosition - 1)).setFontStyle(fontId);
						}
						if (((currentPosition + 1) >= 0) && ((currentPosition + 1) < pageCount)) {
							((DiaryPage) pagerAdapter.findPageView(currentPosition + 1)).setFontStyle(fontId);
						}
					}
					// Setting the adapter again rebuilds the pages from the reloaded records, and
					// the pager returns to today.
					if (isRestore) {
						reloadEntries();
						pager.setAdapter(pagerAdapter);
						pager.setCurrentItem(todayPosition);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == OPEN_FILE_MANAGER_IMAGE) {
				try {
					attachmentUri = data.getData();
					if (attachmentUri != null) {
						final File file = new File(attachmentUri.getPath());
						String path = "";
						if (!file.exists()) {
							path = getMediaInfo(attachmentUri)[0];
						} else {
							path = attachmentUri.getPath();
						}

						if (new File(path).exists()) {
							this.currentPosition = pager.getCurrentItem();
							final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(currentPosition);
							addAttachment(page.getDate(), page.getText(), path);
							attachmentUri = Uri.fromFile(new File(path));
							page.setAttachment(attachmentUri);
							reloadEntries();
						}
					}
				} catch (final Exception e) {
					Toast.makeText(this, "File can not be attached!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CODE_TAKE_VIDEO) {
				try {
					this.currentPosition = pager.getCurrentItem();
					final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(currentPosition);
					if ((page != null) && (data != null)) {
						attachmentUri = data.getData();
						if (attachmentUri != null) {
							final File file = new File(attachmentUri.getPath());
							String path = "";
							if (!file.exists()) {
								path = getMediaInfo(attachmentUri)[0];
							} else {
								path = attachmentUri.getPath();
							}
							if (new File(path).exists()) {
								addAttachment(page.getDate(), page.getText(), path);
								attachmentUri = Uri.fromFile(new File(path));
								page.setAttachment(attachmentUri);
								reloadEntries();
							}
						}
					}
				} catch (final Exception e) {
					Toast.makeText(this, "File can not be attached!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
				try {
					this.currentPosition = pager.getCurrentItem();
					final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(currentPosition);
					if ((page != null) && (data != null)) {
						attachmentUri = data.getData();
						if (attachmentUri != null) {
							String path = "";
							if (!new File(attachmentUri.getPath()).exists()) {
								path = getMediaInfo(attachmentUri)[0];
							} else {
								path = attachmentUri.getPath();
							}

							attachmentUri = Uri.fromFile(new File(path));
							page.setAttachment(attachmentUri);

							addAttachment(page.getDate(), page.getText(), path);
							reloadEntries();
						}
					}
				} catch (final Exception e) {
					Toast.makeText(this, "File can not be attached!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if ((requestCode == OPEN_GALLERY) || (requestCode == OPEN_FILE_MANAGER)) {
				try {
					this.currentPosition = pager.getCurrentItem();
					DiaryPage page = (DiaryPage) pagerAdapter.findPageView(currentPosition);
					if ((page != null) && (data != null)) {
						attachmentUri = data.getData();
						if (attachmentUri != null) {
							final File file = new File(attachmentUri.getPath());
							String path = "";
							if (!file.exists()) {
								path = getMediaInfo(attachmentUri)[0];
							} else {
								path = attachmentUri.getPath();
							}
							addAttachment(page.getDate(), page.getText(), path);
							attachmentUri = Uri.fromFile(new File(path));
							page.setAttachment(attachmentUri);
							reloadEntries();
						}
					}
				} catch (final Exception e) {
					Toast.makeText(this, "File can not be attached!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if (requestCode == DRAWING_ACTIVITY) {
				try {
					final String drawingFile = data.getStringExtra("drawing_file");
					final boolean isDelete = data.getBooleanExtra("isDelete", false);
					if (!TextUtils.isEmpty(drawingFile)) {
						final int position = pager.getCurrentItem();
						final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(position);
						final Calendar cal = page.getDate();

						final DiaryEntry entry = new DiaryEntry("", cal.get(Calendar.DATE), cal.get(Calendar.DAY_OF_WEEK), cal
								.get(Calendar.MONTH), cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR), "", drawingFile);
						final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);

						dao.saveDrawing(entry);
						Toast.makeText(this, "Your drawing has been saved.", Toast.LENGTH_SHORT).show();
					} else if (isDelete) {

						final int position = pager.getCurrentItem();
						final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(position);
						final Calendar cal = page.getDate();
						final DiaryEntry entry = findEntry(cal.get(Calendar.DATE), cal.get(Calendar.DAY_OF_WEEK), cal
								.get(Calendar.MONTH), cal.get(Calendar.YEAR));
						if (entry != null) {
							final DiaryDatabaseHelper dao = new DiaryDatabaseHelper(this);
							dao.clearDrawing(entry);
							// deleteEntryIfEmpty reads the drawing of the shown page from the
							// database again before it deletes anything.
							if (TextUtils.isEmpty(entry.content) && TextUtils.isEmpty(entry.attachment)) {
								deleteEntryIfEmpty(cal, entry.content, entry.attachment);
							}
						}
					}
					// Reloaded after either case so the cache matches the database.
					reloadEntries();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			// With an output file requested, the camera may return no data intent or one without a
			// URI, so the photo is found through photoPath, set in attachPicture.
			final File file = new File(photoPath);
			// Nothing happens if the camera did not write the file, for example when the capture
			// was cancelled.
			if (file.exists()) {
				try {
					this.currentPosition = pager.getCurrentItem();
					final DiaryPage page = (DiaryPage) pagerAdapter.findPageView(currentPosition);
					if (page != null) {
						attachmentUri = Uri.fromFile(file);
						page.setAttachment(attachmentUri);
						addAttachment(page.getDate(), page.getText(), photoPath);
						reloadEntries();
						// Cleared only after a successful attach, so a later result can not attach
						// the same photo twice.
						photoPath = "";
					}
				} catch (final Exception e) {
					Toast.makeText(this, "File can not be attached!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
		// Passed on to the base class for every request code, handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Only the page header reacts: it opens a date picker dialog, and DatePickerConfirmListener
	 * moves to the chosen date when OK is tapped.
	 */
	@Override
	public void onClick(final View view) {
		// When the date is clicked, show the calendar..
		if (view.getId() == R.id.diary_page_header) {
			final Dialog dialog = new Dialog(this);
			final RelativeLayout layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.date_picker_layout, null);
			final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.diary_date_picker);
			final Button okButton = (Button) layout.findViewById(R.id.diary_jump_ok);
			okButton.setOnClickListener(new DatePickerConfirmListener(this, datePicker, dialog));

			final Button cancelButton = (Button) layout.findViewById(R.id.diary_jump_cancel);
			cancelButton.setOnClickListener(new DismissDialogListener(this, dialog));

			dialog.setContentView(layout);
			dialog.setTitle("Go to a Date/Page");

			dialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The diary is set up before Kiwi.onCreate runs; the base onCreate is called inside
		// onCreateDiaryActivity.
		onCreateDiaryActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	/**
	 * Kiwi may supply a dialog for the id; otherwise the base class decides.
	 */
	@Override
	public Dialog onCreateDialog(final int id) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(final int id, final Bundle args) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}

	/**
	 * The order matters: the theme is applied before setContentView so the inflated views use it,
	 * and the views are found after it.
	 */
	public void onCreateDiaryActivity(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera's answer may reach an activity recreated while the camera was open.
		photoPath = (savedInstanceState != null) ? savedInstanceState.getString("photoPath") : null;
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final String themeIdString = preferences.getString("diary_page_theme", "1");
		final int themeId = Integer.parseInt(themeIdString);
		applyTheme(themeId);
		// The tip about tapping the header is shown once, then marked as shown in preferences.
		final boolean isShownJumpToTip = preferences.getBoolean("isShownJumpToTip", false);
		if (!isShownJumpToTip) {
			Toast.makeText(this, "Tap on Page Header to go to a desired Date/Page", Toast.LENGTH_LONG).show();
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isShownJumpToTip", true);
			editor.commit();
		}
		setContentView(R.layout.main);

		// Read-only mode is reset on each launch; onMenuItemSelected reads this flag to toggle it.
		final SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putBoolean("isEditmode", false);
		editor.commit();

		fontSize = preferences.getFloat("fontsize", fontSize);

		fontSizeSlider = (FontSizeSlider) findViewById(R.id.font_size_slider);

		fontId = preferences.getInt("fonts", R.id.font_1);

		// Runs after setContentView because it looks up the overlay views; with a password set,
		// the overlay covers the pages at once.
		setupPasswordLayout();

		// set changes year, month and day but keeps the current time of day, so the two calendars
		// compared next differ by whole days plus a few milliseconds, which daysBetween rounds
		// away. Calendar months count from 0.
		selectedDate = Calendar.getInstance(Locale.getDefault());
		selectedDate.set(1900, 1, 1);
		pager = (ViewPager) findViewById(R.id.diary_viewpager);
		pagerAdapter = new DiaryPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		menu = (DiaryMenu) findViewById(R.id.diary_menu);
		menu.setMenuListener(this);
		// Each pager position is one day after the epoch set above, so today's position is its day
		// count from it.
		todayPosition = daysBetween(selectedDate, Calendar.getInstance(Locale.getDefault()));
		selectedDate = Calendar.getInstance(Locale.getDefault());
		pager.setCurrentItem(todayPosition);
		// Keeps the keyboard hidden when the screen opens, even though the page editor may take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Search results arrive as a "diary.search.action" broadcast, which PageSelectReceiver
		// turns into a page selection.
		searchReceiver = new PageSelectReceiver(this);
		final IntentFilter filter = new IntentFilter("diary.search.action");
		// Paired with the unregisterReceiver call in finish(), or in onDestroyDiaryActivity.
		registerReceiver(searchReceiver, filter);
		reloadEntries();

		pager.setOnPageChangeListener(new PageChangeListener(this));
		
		// When the terms are not yet accepted they open for a result, and the TOS branch of the
		// result handler finishes the activity unless they are accepted.
		final boolean accepted = TOSActivity.isAccepted(this);
		if (!accepted) {
			showTerms(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		onDestroyDiaryActivity();
		Kiwi.onDestroy(this);
	}

	/**
	 * Also called for a destroy that comes without finish; when finish ran first, the field is
	 * already null and this step is skipped.
	 */
	protected void onDestroyDiaryActivity() {
		super.onDestroy();
		// Still registered when the system destroys the activity without finish().
		if (searchReceiver != null) {
			unregisterReceiver(searchReceiver);
		}
	}

	/**
	 * Password and settings open for a result; about and terms are only shown. Every item still
	 * goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_about) {
			final Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_setpassword) {
			final Intent intent = new Intent(this, PasswordActivity.class);
			startActivityForResult(intent, PASSWORD_ACTIVITY);
		} else if (item.getItemId() == R.id.menu_settings) {
			final Intent intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, SETTINGS_ACTIVITY);
		} else if (item.getItemId() == R.id.menu_terms) {
			showTerms(false);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	/**
	 * Pairs with the read in onCreateDiaryActivity, so a photo taken while the activity was
	 * recreated can still be attached.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	/**
	 * Each lifecycle step calls the base class first and then informs Kiwi.
	 */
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
