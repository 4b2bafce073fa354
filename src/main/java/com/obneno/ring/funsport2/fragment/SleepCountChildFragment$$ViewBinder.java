/*
 * Connects seventeen view fields of SleepCountChildFragment to views in an inflated layout, and
 * later releases them. bind builds an InnerUnbinder whose constructor looks up each id in the
 * source through the Finder and stores the typed view on the target. The returned Unbinder clears
 * those same fields. Calls must go bind, then unbind, and unbind works only once per bind because
 * it drops its target reference.
 */
package com.obneno.ring.funsport2.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obneno.ring.funsport2.R;

/**
 * Ids come from the app's R class, so each bound id has to be present in the layout that source
 * holds.
 */
public class SleepCountChildFragment$$ViewBinder<T extends SleepCountChildFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup runs eagerly inside the constructor, so the target's fields are already filled
    // when bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SleepCountChildFragment> implements Unbinder {
    /**
     * Null marks bindings that have already been released.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the finder searches source for the id and casts the view to the
      // given class. The quoted text names the field in the error raised when the view is absent.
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
      target.chartViewPager = finder.findRequiredViewAsType(source, R.id.chartViewPager, "field 'chartViewPager'", ViewPager.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target null and fails instead of running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls every field the constructor set, so the fragment keeps no references to the bound
      // views.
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
      target.chartViewPager = null;

      // Clearing the target last is what lets the null check above catch any later call.
      this.target = null;
    }
  }
}
