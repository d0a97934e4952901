/*
 * Draws a fixed 300 by 300 colour wheel: a stroked ring painted with a sweep gradient, and a solid
 * disc in the middle that shows the current colour. Touching the ring maps the touch angle to a
 * blend of the two nearest gradient colours and repaints the disc. A press that starts and ends
 * inside the disc reports the disc colour to the listener. The colors array is shared by drawing
 * and touch handling, and the pressed and highlighted flags set in onTouchEvent decide how onDraw
 * outlines the disc.
 */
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
    /**
     * These are the same gradient stops the ring is painted with, so an angle picked on screen
     * maps back to the colour drawn there.
     */
    private final int colors[];
    private Paint ringPaint;
    private Paint centerPaint;
    /**
     * While pressed, this records whether the finger is still inside the disc, which sets the
     * outline's opacity.
     */
    private boolean highlighted;
    private boolean pressed;
    private ColorSelectedListener listener;

    /**
     * Blends one channel linearly and rounds the result; from 0 to 255 at fraction 0.5 gives 0 +
     * round(127.5) = 128.
     */
    private static int interpolate(int from, int to, float fraction) {
        return from + Math.round(fraction * (to - from));
    }

    ColorPickerView(Context context, ColorSelectedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        int gradientColors[];
        android.graphics.Shader shader;
        gradientColors = (new int[]{
                0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000
        });
        // The gradient is centred at the origin, which lines up with the ring only because onDraw
        // first translates the canvas to the view centre. The sweep starts on the positive x axis,
        // the same zero angle that atan2 uses in onTouchEvent.
        shader = new SweepGradient(0F, 0F, gradientColors, null);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(shader);
        ringPaint.setStyle(android.graphics.Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32F);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(initialColor);
        centerPaint.setStrokeWidth(5F);
        colors = gradientColors;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so 150 - 32/2 = 134 puts the ring's outer edge exactly
        // at the view edge.
        float radius = 150F - ringPaint.getStrokeWidth() * 0.5F;
        canvas.translate(150F, 150F);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), ringPaint);
        canvas.drawCircle(0F, 0F, 50F, centerPaint);
        if (pressed) {
            int color = centerPaint.getColor();
            // This outline pass temporarily switches to a stroke drawn 5 pixels outside the disc.
            // It is fully opaque while the finger is inside and half opaque once it has slid out.
            centerPaint.setStyle(android.graphics.Paint.Style.STROKE);
            if (highlighted)
                centerPaint.setAlpha(255);
            else
                centerPaint.setAlpha(128);
            canvas.drawCircle(0F, 0F, 50F + centerPaint.getStrokeWidth(), centerPaint);
            // Restores the fill style and the saved colour; setColor also resets the alpha changed
            // above, so the next frame draws a normal disc.
            centerPaint.setStyle(android.graphics.Paint.Style.FILL);
            centerPaint.setColor(color);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints; every coordinate in onDraw and onTouchEvent assumes
        // this fixed size, with the centre at 150, 150.
        setMeasuredDimension(300, 300);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - 150F;
        float y = event.getY() - 150F;
        // Uses the same 50 pixel radius as the drawn disc.
        boolean inCenter = Math.sqrt(x * x + y * y) <= 50D;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = inCenter;
                if (pressed) {
                    highlighted = true;
                    invalidate();
                    break;
                }
                // a touch outside the centre picks a colour from the ring right away
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    if (highlighted != inCenter) {
                        highlighted = inCenter;
                        invalidate();
                    }
                } else {
                    // atan2 returns -pi..pi with y growing downward, so dividing by 2 pi and
                    // wrapping negatives gives a 0..1 fraction clockwise around the ring; a touch
                    // straight below the centre gives 0.25.
                    float unit = (float) Math.atan2(y, x) / 6.283185F;
                    if (unit < 0F)
                        unit += 1F;
                    int c;
                    // Guards both ends so position never reaches the last index, where colors[i +
                    // 1] would be out of range. Float rounding of a tiny negative plus 1 can give
                    // exactly 1.
                    if (unit <= 0F) {
                        c = colors[0];
                    } else if (unit >= 1F) {
                        c = colors[colors.length - 1];
                    } else {
                        // blend the two neighbouring ring colours
                        float position = unit * (colors.length - 1);
                        // Example: unit 0.25 gives position 1.5, so i = 1 and the result is an
                        // even blend of colors[1] and colors[2].
                        int i = (int) position;
                        float fraction = position - i;
                        int startColor = colors[i];
                        int endColor = colors[i + 1];
                        c = Color.argb(interpolate(Color.alpha(startColor), Color.alpha(endColor), fraction),
                                interpolate(Color.red(startColor), Color.red(endColor), fraction),
                                interpolate(Color.green(startColor), Color.green(endColor), fraction),
                                interpolate(Color.blue(startColor), Color.blue(endColor), fraction));
                    }
                    centerPaint.setColor(c);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // Only a release inside the disc confirms the colour; sliding out before
                    // lifting cancels the pick but still clears the outline.
                    if (inCenter)
                        listener.onColorSelected(centerPaint.getColor());
                    pressed = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the following move and up events
        // coming to this view.
        return true;
    }
}
