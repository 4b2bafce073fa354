/*
 * Butter Knife view binder: on bind it looks up each required view in the source by id and stores
 * it in the matching field of the target fragment, and it attaches a debounced click listener to
 * the left arrow that calls target.onClick(). unbind undoes this in reverse: it nulls every view
 * field, detaches the arrow listener and then drops the target. A second unbind finds no target
 * and throws.
 */
package com.obneno.ring.funsport2.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obneno.ring.funsport2.R;

public class SleepCountFragment$$ViewBinder<T extends SleepCountFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups happen in the InnerUnbinder constructor, so the returned object is both the
    // result of binding and the only way to undo it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SleepCountFragment> implements Unbinder {
    protected T target;

    /**
     * Kept separately because unbind nulls target.ivLeft first and still needs this view to remove
     * its listener.
     */
    private View ivLeftView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails at once if the id is absent from the source or the view is not
      // of the requested type; the quoted text names the field in that error.
      target.tvLeft = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
      View view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClick'");
      target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
      ivLeftView = view;
      // The debouncing listener drops rapid repeat clicks, so one burst of taps reaches
      // target.onClick() once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.rbDay = finder.findRequiredViewAsType(source, R.id.rb_day, "field 'rbDay'", RadioButton.class);
      target.rbWeek = finder.findRequiredViewAsType(source, R.id.rb_week, "field 'rbWeek'", RadioButton.class);
      target.rbMonth = finder.findRequiredViewAsType(source, R.id.rb_month, "field 'rbMonth'", RadioButton.class);
      target.rgDate = finder.findRequiredViewAsType(source, R.id.rg_date, "field 'rgDate'", RadioGroup.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
      target.rl_background = finder.findRequiredViewAsType(source, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; this guard makes unbinding a one-time operation.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvLeft = null;
      target.ivLeft = null;
      target.tvTitle = null;
      target.rbDay = null;
      target.rbWeek = null;
      target.rbMonth = null;
      target.rgDate = null;
      target.viewPager = null;
      target.rl_background = null;

      // Without this, the arrow view would keep a listener that still references the fragment.
      ivLeftView.setOnClickListener(null);
      ivLeftView = null;

      // Cleared last so the fields above are still reachable through target during cleanup.
      this.target = null;
    }
  }
}
