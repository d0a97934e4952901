/*
 * Draws dashed ruled lines behind an editable text field, like lined paper. The constructor sizes
 * the dashes for the screen density, and onDraw draws at least enough lines to fill the view
 * before letting EditText draw the text on top.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

public class DiaryEditor extends EditText {
	private Paint linePaint;

	public DiaryEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		int densityDpi = 0;
		int dashLength = 0;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		
		// Dashes are 3, 4 or 5 px long for low, medium and any other density, each followed by a 5
		// px gap.
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			dashLength = 3;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			dashLength = 4;
		} else {
			dashLength = 5;
		}
		
		linePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, 
				5}, 1));
		linePaint.setColor(Color.GRAY);
		setLines(100);
	}

	public final void setLineColor(int color) {
		if (linePaint != null) {
			linePaint.setColor(color);
		}
	}

	public final void setReadOnly(boolean readOnly) {
		setClickable(!readOnly);
		setFocusable(!readOnly);
		setFocusableInTouchMode(!readOnly);
	}

	public final void applyTextColor(int color) {
		setTextColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		int height = getMeasuredHeight();
		int line_height = getLineHeight();
		
		// Guards the division below against a zero line height.
		if (line_height <= 0)
			line_height = 1;
		
		// A 500 px view with 40 px lines gives 13, so the loop draws lines at 45, 85 … 485 for i
		// from 1 to 12; a longer text raises count to its own line count.
		int line_count = (height / line_height) + 1;
		int topOffset = 5;

		if (count < line_count)
			count = line_count;
		
		/**
		 * Draw the ruled lines behind the text.
		 */
		for (int i = 1; i < count; i++) {
			int baseline = (line_height * i) + topOffset;
			canvas.drawLine(0, baseline, getRight(), baseline, linePaint);
		}

		canvas.save();
		super.onDraw(canvas);
		canvas.restore();
		
	}
}
