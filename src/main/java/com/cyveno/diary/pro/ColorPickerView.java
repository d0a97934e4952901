package com.cyveno.diary.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {
    private final int colors[];
    private Paint ringPaint;
    private Paint centerPaint;
    private boolean highlighted;
    private boolean pressed;
    private ColorSelectedListener listener;

    private static int interpolate(int i, int j, float f) {
        return i + Math.round(f * (j - i));
    }

    ColorPickerView(Context context, ColorSelectedListener colorselectedlistener, int i) {
        super(context);
        listener = colorselectedlistener;
        int gradientColors[];
        android.graphics.Shader shader;
        android.graphics.Paint paint;
        gradientColors = (new int[]{
                0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000
        });
        shader = new SweepGradient(0F, 0F, gradientColors, null);
        paint = new Paint(1);
        ringPaint = paint;
        ringPaint.setShader(shader);
        ringPaint.setStyle(android.graphics.Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32F);
        centerPaint = new Paint(1);
        centerPaint.setColor(i);
        centerPaint.setStrokeWidth(5F);
        colors = gradientColors;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float f = 150F - ringPaint.getStrokeWidth() * 0.5F;
        canvas.translate(150F, 150F);
        RectF rectf;
        rectf = new RectF(-f, -f, f, f);
        canvas.drawOval(rectf, ringPaint);
        canvas.drawCircle(0F, 0F, 50F, centerPaint);
        if (pressed) {
            int i = centerPaint.getColor();
            centerPaint.setStyle(android.graphics.Paint.Style.STROKE);
            if (highlighted)
                centerPaint.setAlpha(255);
            else
                centerPaint.setAlpha(128);
            canvas.drawCircle(0F, 0F, 50F + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(android.graphics.Paint.Style.FILL);
            centerPaint.setColor(i);
        }
    }

    @Override
    protected final void onMeasure(int i, int j) {
        setMeasuredDimension(300, 300);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        float f = motionevent.getX() - 150F;
        float f1 = motionevent.getY() - 150F;
        boolean flag = Math.sqrt(f * f + f1 * f1) <= 50D;
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = flag;
                if (pressed) {
                    highlighted = true;
                    invalidate();
                    break;
                }
                // a touch outside the centre picks a colour from the ring right away
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    if (highlighted != flag) {
                        highlighted = flag;
                        invalidate();
                    }
                } else {
                    float f2 = (float) Math.atan2(f1, f) / 6.283185F;
                    if (f2 < 0F)
                        f2 += 1F;
                    int c;
                    if (f2 <= 0F) {
                        c = colors[0];
                    } else if (f2 >= 1F) {
                        c = colors[colors.length - 1];
                    } else {
                        // blend the two neighbouring ring colours
                        float f3 = f2 * (colors.length - 1);
                        int i = (int) f3;
                        float f4 = f3 - i;
                        int j = colors[i];
                        int k = colors[i + 1];
                        c = Color.argb(interpolate(Color.alpha(j), Color.alpha(k), f4),
                                interpolate(Color.red(j), Color.red(k), f4),
                                interpolate(Color.green(j), Color.green(k), f4),
                                interpolate(Color.blue(j), Color.blue(k), f4));
                    }
                    centerPaint.setColor(c);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (flag)
                        listener.onColorSelected(centerPaint.getColor());
                    pressed = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
