/*
 * Binds the sleep chart fragment's four view fields from a layout source and clears them again.
 * bind creates an InnerUnbinder, whose constructor looks up each required view by id and type and
 * stores it on the target. unbind nulls those fields and its own target reference, so it can run
 * only once.
 */
package com.obneno.ring.funsport2.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.mikephil.charting.charts.BarChart;
import com.obneno.ring.funsport2.R;

public class SleepBarChartFragment$$ViewBinder<T extends SleepBarChartFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target,
                         Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SleepBarChartFragment> implements
            Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required; the quoted field name labels the error raised when the view
            // is missing or has another type.
            target.mChart = finder.findRequiredViewAsType(source,
                    R.id.barChart, "field 'mChart'", BarChart.class);
            target.tv_child_title = finder.findRequiredViewAsType(source,
                    R.id.tv_child_title, "field 'tv_child_title'", TextView.class);
            target.tvTime = finder.findRequiredViewAsType(source,
                    R.id.tvTime, "field 'tvTime'", TextView.class);
            target.tvTarget = finder.findRequiredViewAsType(source,
                    R.id.tvTarget, "field 'tvTarget'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws rather than doing
            // nothing.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            target.mChart = null;
            target.tv_child_title = null;
            target.tvTime = null;
            target.tvTarget = null;

            this.target = null;
        }
    }
}
