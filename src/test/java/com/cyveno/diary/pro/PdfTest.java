/*
 * Builds PDFs through the diary's share menu, for the shown page or for the whole diary, and reads
 * them back with PDFBox. Records are written straight to the database, with attachments and
 * drawings as real JPEG and PNG files on external storage. The read helper checks the result
 * dialog's path, counts image objects and returns the position-sorted text with footers, dates and
 * white space stripped. The page test also checks the dialog's send, view and cancel buttons and
 * the empty-page toast.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Native graphics mode, so bitmaps are drawn and compressed into real image files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest {
	private DiaryActivity activity;
	/**
	 * Image objects found by read, summed over every call in one test. JUnit makes a new instance
	 * per test, so the count starts at zero.
	 */
	private int images;

	@Before
	public void setUp() {
		// Storage reports as mounted to code that checks its state before writing there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks run at once on the calling thread, so PDF creation has finished by the time
		// the click that starts it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static String image(String name, Bitmap.CompressFormat format) throws Exception {
		// A solid red 400 by 300 image, written at quality 90 under the external storage
		// directory; its absolute path is returned for the record.
		final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		final File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 90, out);
		}
		return file.getAbsolutePath();
	}

	private static void save(Calendar c, String text, String attachment, String drawing) {
		// DiaryEntry takes the text, day of month, weekday, zero-based month, year, day of year,
		// attachments and drawing, all read from the given Calendar.
		new DiaryDatabaseHelper(RuntimeEnvironment.getApplication()).saveRecord(new DiaryEntry(text, c.get(Calendar.DATE),
				c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.MONTH), c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR), attachment, drawing));
	}

	/** Picks a choice of the share menu item; returns the dialog that choice opens. */
	private Dialog share(int choice) {
		activity.findViewById(R.id.diary_menu_item_share).performClick();
		final AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Convert to PDF", shadowOf(choices).getTitle());
		// Choice 0 makes the shown page's PDF through a title dialog. Choice 1 makes the whole
		// diary's PDF and returns the result dialog directly.
		shadowOf(choices).clickOnItem(choice);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The PDF's text by position, footers dropped, without white space; counts its images. */
	private String read(AlertDialog result) throws Exception {
		assertEquals("PDF Created!", shadowOf(result).getTitle());
		final String path = shadowOf(result).getMessage().toString().replace("Path: ", "");
		assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/DiaryPro-pdf/"));
		try (PDDocument pdf = Loader.loadPDF(new File(path))) {
			for (PDPage page : pdf.getPages()) {
				for (COSName name : page.getResources().getXObjectNames()) {
					images += page.getResources().isImageXObject(name) ? 1 : 0;
				}
			}
			final PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void processTextPosition(TextPosition c) {
					// Every character lies on the page, where a reader sees it.
					assertTrue(c.getUnicode(), c.getX() >= 0 && c.getX() + c.getWidth() <= c.getPageWidth());
					super.processTextPosition(c);
				}
			};
			// Sorting by position gives text in page order rather than content-stream order, so
			// the title, body and headings compare in reading order.
			stripper.setSortByPosition(true);
			final String text = stripper.getText(pdf);
			assertTrue(text.contains("Created using Diary by Sample Apps"));
			// The regex drops dates written as word-number-year, such as Mar-5-2024, and all white
			// space. A date like 2024-Mar-5 stays.
			return text.replace("Created using Diary by", "").replace("Sample Apps", "").replaceAll("[A-Z][a-z]+-\\d+-\\d{4}|\\s", "");
		}
	}

	@Test
	public void currentPageOnly() throws Exception {
		final StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 3000; i++) {
			// 3000 numbered words, with a line break after every 40th, make 75 lines in all.
			text.append("word").append(i).append(i % 40 == 0 ? "\n" : " ");
		}
		// Attachments are stored as one string with a "|" before each path; the drawing is a
		// separate path.
		save(Calendar.getInstance(), text.toString(), "|" + image("a.jpg", Bitmap.CompressFormat.JPEG) + "|" + image("b.png", Bitmap.CompressFormat.PNG),
				image("drawing.png", Bitmap.CompressFormat.PNG));
		activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		final Dialog titleDialog = share(0);
		((EditText) titleDialog.findViewById(R.id.diary_share_page_title_field)).setText("A rather long title for the PDF of my wonderful day at the sea side");
		titleDialog.findViewById(R.id.diary_pdf_create_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		final String pdfText = read(result);
		assertTrue(pdfText.startsWith("AratherlongtitleforthePDFofmywonderfuldayattheseaside" + text.toString().replaceAll("\\s", "") + "Attachments"));
		// Two attachments plus the drawing.
		assertEquals(3, images);
		final String path = shadowOf(result).getMessage().toString().replace("Path: ", "");
		// The positive button sends the file as EXTRA_STREAM; the neutral one opens it for viewing
		// as application/pdf.
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
		result.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file://" + path), view.getData());
		assertEquals("application/pdf", view.getType());
		assertEquals("Cancel", result.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The next day's page has no record, so asking for its PDF gives a toast instead.
		activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		share(0).findViewById(R.id.diary_pdf_create_done).performClick();
		assertEquals("Empty page! Please add some content.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completeDiary() throws Exception {
		final Calendar c = Calendar.getInstance();
		// set changes only the date, so each save keeps the current time of day. The records are
		// saved out of date order.
		c.set(2024, Calendar.MARCH, 5);
		save(c, "spring day", "", "");
		c.set(2023, Calendar.NOVEMBER, 20);
		save(c, "autumn day", "|" + image("a.jpg", Bitmap.CompressFormat.JPEG), "");
		c.set(2024, Calendar.JANUARY, 31);
		save(c, "winter day", "", "");
		activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// The whole-diary text lists records from oldest to newest, each as year-month-day
		// followed by its text. "Attachments" appears only after the record that has an image.
		assertEquals("2023-Nov-20autumndayAttachments2024-Jan-31winterday2024-Mar-5springday", read((AlertDialog) share(1)));
		assertEquals(1, images);
		// The image's file handles are closed again.
		assertEquals(0, AttachmentTest.handles(new File(Environment.getExternalStorageDirectory(), "a.jpg").getPath()));
	}
}
