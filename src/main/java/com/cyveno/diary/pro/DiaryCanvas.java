/*
 * Provides a finger-drawing surface backed by an off-screen bitmap that can be loaded from and
 * saved to a PNG file. Touch events build a smoothed stroke path or a plain erase path. onDraw
 * shows these over the bitmap, and ACTION_UP commits them into it through bitmapCanvas. The bitmap
 * is created once, in onSizeChanged, either blank or scaled from the file named by
 * DiaryCanvasActivity.previousDrawingFile, so that static field must be set before the view is
 * first laid out. Paints and paths are built in onFinishInflate, so setColor, disableEraseMode and
 * touch handling depend on inflation having finished.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;

public class DiaryCanvas extends View {
	private Paint strokePaint;
	private MaskFilter embossFilter;
	private MaskFilter blurFilter;
	private Paint erasePaint;
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private Path strokePath;
	private Path erasePath;
	private Paint bitmapPaint;
	/**
	 * Last colour passed to setColor, kept so disableEraseMode can put it back on strokePaint.
	 */
	private int color = Color.RED;
	/**
	 * Last point accepted into strokePath; moves smaller than 4 px on both axes leave it
	 * unchanged.
	 */
	private float lastX, lastY; 
	private boolean eraseMode; 
	private float touchX, touchY;
	
	public DiaryCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Copies the pixels through a memory-mapped temp file into a new, mutable bitmap.
	// On failure before the copy is created, the given bitmap is returned.
	private static Bitmap makeMutable(Bitmap immutable) {
        // Starts as the input bitmap, so the caller always gets a non-null result even when the
        // copy fails.
        Bitmap result = immutable;
        File temp = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;
        MappedByteBuffer buf = null;
        try {
        	temp = new File(Environment.getExternalStorageDirectory()+File.separator+"temp.tmp");
        	raf = new RandomAccessFile(temp, "rw");
        	int width = immutable.getWidth();
            int height = immutable.getHeight();
            Config type = immutable.getConfig();
            channel = raf.getChannel();
            // The mapping holds one full copy of the pixels, row bytes times height; a 100x50
            // ARGB_8888 bitmap with 400-byte rows needs 20,000 bytes.
            buf = channel.map(MapMode.READ_WRITE, 0, immutable.getRowBytes() * height);
            immutable.copyPixelsToBuffer(buf);
            // The source is recycled and a collection requested before the copy is allocated, so
            // the pixels sit only in the mapped file rather than in two bitmaps at once.
            immutable.recycle();
            System.gc();
            result = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end of the data; without rewinding,
            // copyPixelsFromBuffer would find nothing left to read.
            buf.position(0);
            result.copyPixelsFromBuffer(buf);
            channel.close();
            raf.close();
            temp.delete();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
            // Closing the file closes its channel too; the temp file is not left behind.
            try { raf.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
            temp.delete();
        }
        return result;
    }
	
	public final int getColor() {
    	// Returns 0 before onFinishInflate has created the paint.
    	return strokePaint != null ? strokePaint.getColor() : 0;
    }
	
	public final void setColor(int color) {
    	// Fails if called before inflation, since strokePaint is created in onFinishInflate.
    	strokePaint.setColor(color);
    	this.color = color;
    }
	
	public final void resetBitmap() {
		// Replaces the drawing with a blank bitmap of the view's current size; bitmap must already
		// exist, so this only works after onSizeChanged has created it.
		bitmap.recycle();
		bitmap = null;
		bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		invalidate();
	}
	
	public final void enableEraseMode() {
		eraseMode = true;
	}
	
	public final void disableEraseMode() {
		eraseMode = false;
		// Restores the transfer mode and colour on strokePaint; enableEraseMode changes neither,
		// because erasing draws with the separate erasePaint.
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    	strokePaint.setColor(color);
	}
	
	public final String saveBitmap() {
		String filePath;
		// An existing drawing is overwritten at its own path; a new one is named from the current
		// time in milliseconds inside a DiaryPro folder on external storage.
		if (TextUtils.isEmpty(DiaryCanvasActivity.previousDrawingFile)) {
			String folderPath = Environment.getExternalStorageDirectory().toString() + "/DiaryPro";
			
			filePath = folderPath + "/" + "" + 
					System.currentTimeMillis() + ".png";
		}
		else {
			filePath = DiaryCanvasActivity.previousDrawingFile;
		}
		
		File file = new File(filePath);		
		if(!file.getParentFile().exists()) {
			// mkdir creates only one missing folder level, not a whole chain.
			file.getParentFile().mkdir();
        }
		OutputStream os;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A null return tells the caller that the drawing was not written.
			filePath = null;
		} catch (IOException e) {
			e.printStackTrace();
			filePath = null;
		} 
		return filePath;
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// The background is filled first so transparent areas of the bitmap show it.
			canvas.drawColor(0xf7f7f7aa);
	        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	        // In erase mode the erase path is drawn straight into the bitmap, so erasing takes
	        // effect as the finger moves; otherwise the stroke is only shown on the screen canvas
	        // until ACTION_UP commits it.
	        if (eraseMode) {
	        	bitmapCanvas.drawPath(erasePath, erasePaint);
	        }
	        else { 
	        	canvas.drawPath(strokePath, strokePaint);
	        }
		}		
	}
	
	@Override 
	protected void onFinishInflate() { 
		super.onFinishInflate(); 
		strokePaint = new Paint(); 
		strokePaint.setAntiAlias(true); 
		strokePaint.setDither(true);
		strokePaint.setColor(Color.RED);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND); 
		strokePaint.setStrokeCap(Paint.Cap.ROUND); 
		strokePaint.setStrokeWidth(3);
		embossFilter = new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		strokePath = new Path(); 
		bitmapPaint = new Paint(Paint.DITHER_FLAG); 
		erasePath = new Path(); 
		erasePaint = new Paint(); 
        erasePaint.setAntiAlias(true); 
        erasePaint.setDither(true);
        erasePaint.setXfermode(null); 
        erasePaint.setAlpha(0xff); 
        erasePaint.setStyle(Paint.Style.STROKE); 
        erasePaint.setStrokeJoin(Paint.Join.ROUND); 
        erasePaint.setStrokeCap(Paint.Cap.ROUND); 
        erasePaint.setStrokeWidth(16); 
        // CLEAR mode makes every pixel under the 16 px erase stroke transparent, whatever the
        // paint colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
	
	@Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{ 
		super.onSizeChanged(w, h, oldw, oldh); 
		
		
		// The bitmap is created only once: later size changes keep the existing bitmap and its
		// drawing, unscaled.
		if (w > 0 && h > 0 && bitmap == null) {
			if (TextUtils.isEmpty(DiaryCanvasActivity.previousDrawingFile)) {
				bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
				if (!bitmap.isMutable()) 
					bitmap = makeMutable(bitmap);
			}
			else {
				File file = new File(DiaryCanvasActivity.previousDrawingFile);
				if (file.exists()) {
					Bitmap originalBitmap = BitmapFactory.decodeFile(
							 DiaryCanvasActivity.previousDrawingFile);
					if (originalBitmap != null) {
						// The saved image is scaled to exactly the view size, whatever its own
						// aspect ratio.
						bitmap = Bitmap.createScaledBitmap(originalBitmap, w, h, true);
						if (!bitmap.isMutable()) 
							bitmap = makeMutable(bitmap);
					}
				}
				else {
					// A missing file starts a blank canvas.
					bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
				}
			}
			// If the saved file does not decode, a blank bitmap takes its place; if it could not be
			// made mutable, a mutable copy does, so bitmapCanvas always exists.
			if (bitmap == null)
				bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			else if (!bitmap.isMutable())
				bitmap = bitmap.copy(Config.ARGB_8888, true);
			if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable()) {
				bitmapCanvas = new Canvas(bitmap);
			}
			
		}
	} 

	@Override 
    public boolean onTouchEvent(MotionEvent event) {
    	float x = event.getX(); 
    	float y = event.getY(); 
    	float dx, dy;
		// getAction is not masked, so multi-touch pointer actions match none of the cases and are
		// ignored.
		switch (event.getAction()) { 
			case MotionEvent.ACTION_DOWN: 
				strokePath.reset();
	            strokePath.moveTo(x, y);
	            lastX = x; 
	            lastY = y;

	            // Both paths start at the touch point, so the gesture can be used in either mode.
	            erasePath = new Path(); 
	            erasePath.moveTo(x, y);
	            
				invalidate(); 
				break; 
			case MotionEvent.ACTION_MOVE: 
				dx = Math.abs(x - lastX); 
				dy = Math.abs(y - lastY); 
				touchX = x;
				touchY = y;
				// The stroke advances only once the finger has moved at least 4 px along some
				// axis.
				if (dx >= 4 || dy >= 4) {
					// Curves to the midpoint with the previous point as control; last (10,10) and
					// touch (20,10) add a curve ending at (15,10), and the next segment starts
					// there, which rounds the corners.
					strokePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
					lastX = x;
					lastY = y;
				}
				// The erase path takes every move, without the threshold.
				erasePath.lineTo(x, y); 
				invalidate();
				break; 
			case MotionEvent.ACTION_UP: 
				// Extends the stroke from the last midpoint to the last accepted point so it
				// reaches where the finger was.
				strokePath.lineTo(lastX, lastY);
				// The finished path is committed into the bitmap, then both paths are cleared so
				// the next onDraw shows only the bitmap.
				if (eraseMode) 
					bitmapCanvas.drawPath(erasePath, erasePaint);
				else 
					bitmapCanvas.drawPath(strokePath, strokePaint);
				strokePath.reset();
				erasePath.reset();
				invalidate(); 
				break; 
		} 
		// Returning true keeps the view receiving the MOVE and UP events of the gesture.
		return true; 
	}
	


}
