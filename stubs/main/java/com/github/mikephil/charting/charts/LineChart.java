/*
 * Stand-in for MPAndroidChart (not served by any reachable registry): it keeps what the app hands
 * the chart and draws it plainly, so a screenshot shows the figures the app computed.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a line through its entries, with a dot on each where the app asks. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet iset : mData.getDataSets()) {
            LineDataSet set = (LineDataSet) iset;
            mPaint.setStrokeWidth(px(set.getLineWidth()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i > 0) {
                    Entry p = set.getEntryForIndex(i - 1);
                    mPaint.setColor(set.getColor(i));
                    canvas.drawLine(toPixelX(p.getX()), toPixelY(p.getY()), toPixelX(e.getX()), toPixelY(e.getY()), mPaint);
                }
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), px(set.getCircleRadius()), mPaint);
                }
            }
            mPaint.setStrokeWidth(0);
        }
    }
}
