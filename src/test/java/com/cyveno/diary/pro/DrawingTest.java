/*
 * Robolectric tests, with native graphics so pixels can be read, of the drawing screen the diary's
 * draw menu opens for a result. Helpers send touch strokes, read the colour a view paints at a
 * point, open the canvas screen and hand its result back to the diary. One test walks through
 * delete on an empty page, picking cyan, drawing, erasing, saving, reopening, clearing, cancelling
 * and deleting; the other shows strokes still land when a saved drawing cannot be made mutable or
 * no longer decodes.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
	/**
	 * Opaque cyan in ARGB, the colour the wheel touch is expected to pick.
	 */
	static final int CYAN = 0xff00ffff;

	static void touch(View v, int... xy) {
		final long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// Pairs map to events: the first is ACTION_DOWN, the last ACTION_UP and any between
			// ACTION_MOVE, all with one time; so 20,20 60,20 100,20 100,20 gives DOWN, MOVE, MOVE,
			// UP, and a single pair is only DOWN because i == 0 is tested first.
			final int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
		}
	}

	/** The colour the canvas shows at x, y. */
	static int shown(View v, int x, int y) {
		// Draws the whole view into a fresh bitmap of its size, so the pixel reflects everything
		// the view paints.
		final Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	DiaryActivity a;
	ShadowActivity.IntentForResult r;

	/** Draw menu item: the canvas screen the diary starts for a result. */
	DiaryCanvasActivity open() {
		a.findViewById(R.id.diary_menu_item_draw).performClick();
		// The start is kept in r so back can answer it and tests can read the extras the diary
		// sent.
		r = shadowOf(a).getNextStartedActivityForResult();
		return Robolectric.buildActivity(DiaryCanvasActivity.class, r.intent).setup().get();
	}

	/** Hands the canvas screen's result back to the diary. */
	Intent back(DiaryCanvasActivity c) {
		// Passes the canvas screen's code and intent to the diary under the original request, and
		// returns the intent so tests can read drawing_file or isDelete.
		shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		return shadowOf(c).getResultIntent();
	}

	static void confirm(DiaryCanvasActivity c, int button) {
		// Presses the button, accepts its confirmation, and idles the main looper so the confirmed
		// action runs.
		c.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawSaveClearCancelDelete() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = AttachmentTest.start();
		// Delete on a page with no drawing leaves no record behind.
		DiaryCanvasActivity c = open();
		confirm(c, R.id.delete);
		back(c);
		// No record remains, so deleting with nothing drawn does not create an empty entry.
		assertEquals(0, new DiaryDatabaseHelper(a).getAllRecords().size());
		// Colour wheel (cyan, left on the ring, then the centre), pencil, eraser, Done.
		c = open();
		// With no drawing yet, the diary sends an empty prvs_drawing_file extra.
		assertEquals("", r.intent.getStringExtra("prvs_drawing_file"));
		c.findViewById(R.id.color_wheel).performClick();
		final ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		final View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// The first touch is a lone DOWN on the ring's left; the second, DOWN and UP at 150,150,
		// confirms the colour and closes the picker.
		touch(wheel, 10, 150);
		touch(wheel, 150, 150, 150, 150);
		assertFalse(picker.isShowing());
		View canvas = c.findViewById(R.id.diary_canvas_view);
		// The colour at 50,20 before any stroke is kept as the paper colour for erased and cleared
		// pixels.
		final int paper = shown(canvas, 50, 20);
		// A stroke along y 20 from x 20 to 100 covers 50,20 in cyan.
		touch(canvas, 20, 20, 60, 20, 100, 20, 100, 20);
		assertEquals(CYAN, shown(canvas, 50, 20));
		c.findViewById(R.id.radio_erasor).performClick();
		// The eraser crosses the line only at x 50, from y 10 to 30, so 50,20 returns to paper
		// while 30,20 stays cyan.
		touch(canvas, 50, 10, 50, 30, 50, 30);
		assertEquals(paper, shown(canvas, 50, 20));
		assertEquals(CYAN, shown(canvas, 30, 20));
		c.findViewById(R.id.paint_done).performClick();
		final String file = back(c).getStringExtra("drawing_file");
		// Done saves a PNG under DiaryPro on external storage; the decoded file keeps cyan at
		// 30,20 and the diary records it as today's drawing.
		assertTrue(file.startsWith(Environment.getExternalStorageDirectory() + "/DiaryPro/") && file.endsWith(".png"));
		assertEquals(CYAN, BitmapFactory.decodeFile(file).getPixel(30, 20));
		assertEquals(file, a.getTodayDrawing());
		// Reopened with the drawing; Clear asks, then blanks it; Cancel returns no file.
		c = open();
		// Reopening passes the saved path back, and the canvas loads it so the cyan pixel shows
		// again.
		assertEquals(file, r.intent.getStringExtra("prvs_drawing_file"));
		canvas = c.findViewById(R.id.diary_canvas_view);
		assertEquals(CYAN, shown(canvas, 30, 20));
		confirm(c, R.id.clear);
		assertEquals(paper, shown(canvas, 30, 20));
		c.findViewById(R.id.paint_cancel).performClick();
		// Cancel returns no drawing_file extra, and today's drawing stays the saved file.
		assertNull(back(c).getStringExtra("drawing_file"));
		assertEquals(file, a.getTodayDrawing());
		// Delete asks, removes the file and returns isDelete; the diary clears the drawing.
		c = open();
		confirm(c, R.id.delete);
		// Delete finishes the screen with isDelete true and removes the file; the diary then
		// reports an empty today's drawing.
		assertTrue(c.isFinishing() && back(c).getBooleanExtra("isDelete", false));
		assertFalse(new File(file).exists());
		assertEquals("", a.getTodayDrawing());
	}

	/**
	 * Checks drawing on a reopened canvas in two failure cases: the saved image cannot be copied
	 * to a mutable bitmap, and the file no longer decodes.
	 */
	@Test
	public void savedDrawingThatStaysImmutableOrDoesNotDecodeTakesStrokes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = AttachmentTest.start();
		DiaryCanvasActivity c = open();
		touch(c.findViewById(R.id.diary_canvas_view), 20, 20, 60, 20, 100, 20, 100, 20);
		c.findViewById(R.id.paint_done).performClick();
		final String file = back(c).getStringExtra("drawing_file");
		// The storage root takes no temp file now, so the reopened drawing cannot be made mutable there.
		ShadowEnvironment.setExternalStorageDirectory(a.getFilesDir().toPath().resolve("gone"));
		c = open();
		View canvas = c.findViewById(R.id.diary_canvas_view);
		touch(canvas, 20, 60, 60, 60, 100, 60, 100, 60);
		// Red at 50,20 is the saved stroke and red at 50,60 the new one, so the image still shows
		// and takes strokes; the pencil draws red when no colour has been picked.
		assertEquals(Color.RED, shown(canvas, 50, 20));
		assertEquals(Color.RED, shown(canvas, 50, 60));
		// The stored file no longer decodes: a blank canvas takes strokes, Clear and Done.
		Files.write(new File(file).toPath(), new byte[] { 1, 2, 3 });
		c = open();
		canvas = c.findViewById(R.id.diary_canvas_view);
		// The paper colour is read from the blank canvas before any stroke.
		final int paper = shown(canvas, 50, 20);
		touch(canvas, 20, 60, 60, 60, 100, 60, 100, 60);
		assertEquals(Color.RED, shown(canvas, 50, 60));
		confirm(c, R.id.clear);
		assertEquals(paper, shown(canvas, 50, 60));
		touch(canvas, 20, 60, 60, 60, 100, 60, 100, 60);
		c.findViewById(R.id.paint_done).performClick();
		// Done writes back to the path the screen was opened with, and the file now decodes with
		// the new red stroke at 50,60.
		assertEquals(file, back(c).getStringExtra("drawing_file"));
		assertEquals(Color.RED, BitmapFactory.decodeFile(file).getPixel(50, 60));
	}
}
