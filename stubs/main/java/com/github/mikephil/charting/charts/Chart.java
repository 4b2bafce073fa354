/*
 * Stand-in for MPAndroidChart (not served by any reachable registry): it keeps what the app hands
 * the chart and draws it plainly, so a screenshot shows the figures the app computed.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** The parts both chart kinds share: data, axes, and the plain drawing of axes and labels. */
public abstract class Chart<T extends ChartData<? extends IDataSet<?>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mLeft, mTop, mRight, mBottom;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /** Works out each axis range the app left open from the data. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = -Float.MAX_VALUE;
        for (IDataSet<?> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
        }
        if (yMax <= yMin) yMax = yMin + 1;
        float pad = xPadding();
        // Unlike the library, which pads the y range by a share of its span, the y range here
        // always takes in 0 and fits the data with no margin.
        mXAxis.calculate(xMin - pad, xMax == xMin ? xMin + 1 : xMax + pad);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    protected float xPadding() {
        return 0;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Ignored: no description is drawn, where the library draws its text in a corner of the chart.
     */
    public void setDescription(Description description) {
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * These gesture settings are ignored and this view takes no touch input, where the library
     * pans and zooms.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setUnbindEnabled(boolean enabled) {
    }

    /**
     * Redraws at once instead of animating over the duration as the library does.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    protected float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /** Screen x of a value on the x axis. */
    public float toPixelX(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mLeft + (x - mXAxis.getAxisMinimum()) / (range == 0 ? 1 : range) * (mRight - mLeft);
    }

    /** Screen y of a value on the left axis. */
    public float toPixelY(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mBottom - (y - mAxisLeft.getAxisMinimum()) / (range == 0 ? 1 : range) * (mBottom - mTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getDataSetCount() == 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(px(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        mLeft = getPaddingLeft() + (mAxisLeft.isDrawLabelsEnabled() ? px(32) : px(8));
        mRight = getWidth() - getPaddingRight() - px(8);
        mTop = getPaddingTop() + px(8);
        mBottom = getHeight() - getPaddingBottom() - px(16);

        // Only the left axis is drawn, with no grid lines, where the library by default also draws
        // the right axis and grid lines.
        mPaint.setColor(mAxisLeft.getAxisLineColor());
        if (mAxisLeft.isDrawAxisLineEnabled()) canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
        if (mXAxis.isDrawAxisLineEnabled()) canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        if (mAxisLeft.isDrawLabelsEnabled()) {
            drawLabels(canvas, mAxisLeft, false);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isDrawLabelsEnabled()) {
            drawLabels(canvas, mXAxis, true);
        }
        drawData(canvas);
    }

    private void drawLabels(Canvas canvas, AxisBase axis, boolean isX) {
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(px(axis.getTextSize()));
        for (float value : axis.getLabelValues()) {
            String label = axis.getFormattedLabel(value);
            if (label == null || label.isEmpty()) continue;
            if (isX) {
                canvas.drawText(label, toPixelX(value), mBottom + px(12), mPaint);
            } else {
                canvas.drawText(label, mLeft - px(4), toPixelY(value) + px(4), mPaint);
            }
        }
    }

    protected abstract void drawData(Canvas canvas);
}
