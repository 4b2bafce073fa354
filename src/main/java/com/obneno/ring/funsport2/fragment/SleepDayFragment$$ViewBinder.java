/*
 * Connects the fragment's view fields to views found in a bound source and clears them again
 * later. bind hands the target and source to an InnerUnbinder, whose constructor does all twenty
 * lookups at once. Calling unbind on the returned object nulls the same twenty fields and drops
 * its target reference, so it can run only once.
 */
package com.obneno.ring.funsport2.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.mikephil.charting.charts.BarChart;
import com.obneno.ring.funsport2.R;

public class SleepDayFragment$$ViewBinder<T extends SleepDayFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Every field is looked up right away in the constructor, so a view that is absent from the
    // source fails at bind time rather than at first use.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends SleepDayFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name only feeds the Finder's error message when a required view is
      // missing or has another type; it does not affect which view is chosen.
      target.tv_sleep = finder.findRequiredViewAsType(source, R.id.tv_sleep, "field 'tv_sleep'", TextView.class);
      target.tv_time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
      target.ivBottomLeft = finder.findRequiredViewAsType(source, R.id.iv_bottom_left, "field 'ivBottomLeft'", ImageView.class);
      target.tvBottomLeftNum = finder.findRequiredViewAsType(source, R.id.tv_bottom_left_num, "field 'tvBottomLeftNum'", TextView.class);
      target.tvBottomBottomDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_bottom_des, "field 'tvBottomBottomDes'", TextView.class);
      target.ivBottomCenter = finder.findRequiredViewAsType(source, R.id.iv_bottom_center, "field 'ivBottomCenter'", ImageView.class);
      target.tvBottomCenterNum = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_num, "field 'tvBottomCenterNum'", TextView.class);
      target.tvBottomCenterDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_des, "field 'tvBottomCenterDes'", TextView.class);
      target.ivBottomRight = finder.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'ivBottomRight'", ImageView.class);
      target.tvBottomRightNum = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_num, "field 'tvBottomRightNum'", TextView.class);
      target.tvBottomRightDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_des, "field 'tvBottomRightDes'", TextView.class);
      target.llBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
      target.tvWarningStatus = finder.findRequiredViewAsType(source, R.id.tv_warning_status, "field 'tvWarningStatus'", TextView.class);
      target.ivWarning = finder.findRequiredViewAsType(source, R.id.iv_warning, "field 'ivWarning'", ImageView.class);
      target.tvAdvice = finder.findRequiredViewAsType(source, R.id.tv_advice, "field 'tvAdvice'", TextView.class);
      target.llWanring = finder.findRequiredViewAsType(source, R.id.ll_wanring, "field 'llWanring'", LinearLayout.class);
      // The chart's field name differs from its id: the view with id barChart is stored in mChart.
      target.mChart = finder.findRequiredViewAsType(source, R.id.barChart, "field 'mChart'", BarChart.class);
      target.tv_child_title = finder.findRequiredViewAsType(source, R.id.tv_child_title, "field 'tv_child_title'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
      target.tvTarget = finder.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds the reference already cleared and throws instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Releasing each view reference lets the views be collected once the fragment's view is
      // gone, even though the fragment itself may live on.
      target.tv_sleep = null;
      target.tv_time = null;
      target.ivBottomLeft = null;
      target.tvBottomLeftNum = null;
      target.tvBottomBottomDes = null;
      target.ivBottomCenter = null;
      target.tvBottomCenterNum = null;
      target.tvBottomCenterDes = null;
      target.ivBottomRight = null;
      target.tvBottomRightNum = null;
      target.tvBottomRightDes = null;
      target.llBottom = null;
      target.tvWarningStatus = null;
      target.ivWarning = null;
      target.tvAdvice = null;
      target.llWanring = null;
      target.mChart = null;
      target.tv_child_title = null;
      target.tvTime = null;
      target.tvTarget = null;

      // Cleared last, so the guard above trips on any later call.
      this.target = null;
    }
  }
}
