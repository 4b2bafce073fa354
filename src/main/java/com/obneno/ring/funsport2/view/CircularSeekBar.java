/*
 * Draws a pale full ring as a track and a blue arc over it, running clockwise from 12 o'clock. It
 * is sized to the view and redrawn whenever max or progress changes.
 */
package com.obneno.ring.funsport2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress against max as an arc. The app shows it locked and untouchable, so
 * it only keeps those two settings.
 */
public class CircularSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private boolean lockEnabled = true;
    private boolean touchEnabled = true;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max at the time of the call, so 150 with max 100 stores 100. A later
        // setMax does not re-clamp it.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public void setIsTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a fourteenth of the smaller side and at least 6 px, so 280 px gives 20.
        // The oval is inset by the stroke so that it stays inside the view.
        float stroke = Math.max(6f, Math.min(getWidth(), getHeight()) / 14f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.rgb(220, 228, 240));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(148, 177, 229));
        // The sweep is 360 * progress / max, so 25 of 100 gives 90 degrees. A max of 0 or less
        // draws no arc rather than dividing by zero.
        canvas.drawArc(oval, -90, max <= 0 ? 0 : 360f * progress / max, false, paint);
    }
}
