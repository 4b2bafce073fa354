/*
 * Stand-in for CircleProgressBar (not served by any reachable registry): a View that draws its
 * progress against its max as an arc.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width and both colours are fixed here and the attrs reach only View, while the
        // library bar reads its own XML attributes for these.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 16f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(255, 193, 7));
        float sweep = max <= 0 ? 0 : 360f * Math.min(progress, max) / max;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
