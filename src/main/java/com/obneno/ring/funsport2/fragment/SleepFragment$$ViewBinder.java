/*
 * Binds SleepFragment's view fields to the views of a layout, looked up by resource id through
 * ButterKnife's Finder, and routes clicks on the sync icon and on the frame to the fragment's
 * onClick. bind creates an InnerUnbinder, and its constructor does every lookup and attaches both
 * listeners. The unbinder keeps the fragment and the two clickable views until unbind runs, which
 * nulls every bound field, detaches both listeners and then refuses a second call.
 */
package com.obneno.ring.funsport2.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.obneno.ring.funsport2.R;

/**
 * The type bound lets this binder serve SleepFragment or any subclass, writing the package-private
 * fields declared in SleepFragment.
 */
public class SleepFragment$$ViewBinder<T extends SleepFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens in the unbinder's constructor, so binding and the object that later
    // undoes it are created in one step.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SleepFragment> implements Unbinder {
    /**
     * Holds the fragment whose fields were filled; it is set to null at the end of unbind, which
     * is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Keeps the iv_sync view so unbind can remove its click listener after the fragment's field
     * has been cleared.
     */
    private View view2131493022;

    /**
     * Keeps the frame view for the same reason as the sync view.
     */
    private View view2131493023;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required one, so a layout without one of these ids makes binding fail
      // instead of leaving a field null; the quoted text names the field in that failure.
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
      View view;
      // The view is fetched once as a plain View so that the same object can be cast into the
      // field, stored for unbind and given the listener.
      view = finder.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onClick'");
      target.ivSync = (ImageView) finder.castView(view, R.id.iv_sync, "field 'ivSync'");
      view2131493022 = view;
      // The debouncing listener filters rapid repeated clicks before handing the view to the
      // fragment's onClick, which branches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.circleProgressBarLarge = finder.findRequiredViewAsType(source, R.id.circleProgressBar_large, "field 'circleProgressBarLarge'", CircleProgressBar.class);
      target.progressBarSmall = finder.findRequiredViewAsType(source, R.id.progressBar_small, "field 'progressBarSmall'", CircleProgressBar.class);
      target.ivCount = finder.findRequiredViewAsType(source, R.id.iv_count, "field 'ivCount'", ImageView.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.tvCountDes = finder.findRequiredViewAsType(source, R.id.tv_count_des, "field 'tvCountDes'", TextView.class);
      target.tvLevel = finder.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
      target.ivSleepCount = finder.findRequiredViewAsType(source, R.id.iv_center_left, "field 'ivSleepCount'", ImageView.class);
      target.tvSleepCount = finder.findRequiredViewAsType(source, R.id.tv_center_left, "field 'tvSleepCount'", TextView.class);
      target.ivSleepQuality = finder.findRequiredViewAsType(source, R.id.iv_center_right, "field 'ivSleepQuality'", ImageView.class);
      target.tvSleepQuality = finder.findRequiredViewAsType(source, R.id.tv_center_right, "field 'tvSleepQuality'", TextView.class);
      target.ivDeepSleep = finder.findRequiredViewAsType(source, R.id.iv_bottom_left, "field 'ivDeepSleep'", ImageView.class);
      target.tvDeepSleep = finder.findRequiredViewAsType(source, R.id.tv_bottom_left_num, "field 'tvDeepSleep'", TextView.class);
      target.tvDeepSleepDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_bottom_des, "field 'tvDeepSleepDes'", TextView.class);
      target.ivLowSleep = finder.findRequiredViewAsType(source, R.id.iv_bottom_center, "field 'ivLowSleep'", ImageView.class);
      target.tvLowSleep = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_num, "field 'tvLowSleep'", TextView.class);
      target.tvLowSleepDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_des, "field 'tvLowSleepDes'", TextView.class);
      target.ivAwake = finder.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'ivAwake'", ImageView.class);
      target.tvAwakeNum = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_num, "field 'tvAwakeNum'", TextView.class);
      target.tvAwakeDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_des, "field 'tvAwakeDes'", TextView.class);
      target.ivBottomFlag = finder.findRequiredViewAsType(source, R.id.iv_bottom_flag, "field 'ivBottomFlag'", ImageView.class);
      target.tvBottomDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_des, "field 'tvBottomDes'", TextView.class);
      target.llBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
      target.llWanring = finder.findRequiredViewAsType(source, R.id.ll_wanring, "field 'llWanring'", LinearLayout.class);
      // Same three steps as the sync icon: the frame becomes a field, is kept for unbind and
      // forwards its clicks to onClick.
      view = finder.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
      target.frame = (FrameLayout) finder.castView(view, R.id.frame, "field 'frame'");
      view2131493023 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // The fragment is read into a local first because the field is cleared only at the end.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields stops the fragment from holding views after the layout is released.
      target.tvTime = null;
      target.ivSync = null;
      target.circleProgressBarLarge = null;
      target.progressBarSmall = null;
      target.ivCount = null;
      target.tvCount = null;
      target.tvCountDes = null;
      target.tvLevel = null;
      target.ivSleepCount = null;
      target.tvSleepCount = null;
      target.ivSleepQuality = null;
      target.tvSleepQuality = null;
      target.ivDeepSleep = null;
      target.tvDeepSleep = null;
      target.tvDeepSleepDes = null;
      target.ivLowSleep = null;
      target.tvLowSleep = null;
      target.tvLowSleepDes = null;
      target.ivAwake = null;
      target.tvAwakeNum = null;
      target.tvAwakeDes = null;
      target.ivBottomFlag = null;
      target.tvBottomDes = null;
      target.llBottom = null;
      target.llWanring = null;
      target.frame = null;

      // Detaching the listeners matters because each anonymous listener refers to the fragment.
      view2131493022.setOnClickListener(null);
      view2131493022 = null;
      view2131493023.setOnClickListener(null);
      view2131493023 = null;

      // Clearing the target last makes any later unbind call throw IllegalStateException.
      this.target = null;
    }
  }
}
