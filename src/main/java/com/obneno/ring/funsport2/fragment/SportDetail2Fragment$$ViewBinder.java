/*
 * Binds the sport-detail fragment's annotated view fields to views looked up by id in the given
 * source, and wires the back-arrow view's click to the fragment's onClick. bind only creates an
 * InnerUnbinder; its constructor does every lookup and assignment in one pass. unbind then nulls
 * each bound field, detaches the arrow's click listener and clears the target, so a second unbind
 * throws instead of running again.
 */
package com.obneno.ring.funsport2.fragment;

import android.view.View;
import android.widget.FrameLayout;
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

public class SportDetail2Fragment$$ViewBinder<T extends com.obneno.ring.funsport2.fragment.SportDetail2Fragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.obneno.ring.funsport2.fragment.SportDetail2Fragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.ivLeft so unbind can still reach this view to detach its listener
     * after that field has been nulled.
     */
    private View ivLeftView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvLeft = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
      // One lookup serves both the field and the click handler, so the description string names
      // both.
      View view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClick'");
      target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
      ivLeftView = view;
      // The debouncing listener drops a click that arrives right after another, so a quick double
      // tap pops the screen only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.rbDay = finder.findRequiredViewAsType(source, R.id.rb_day, "field 'rbDay'", RadioButton.class);
      target.rbWeek = finder.findRequiredViewAsType(source, R.id.rb_week, "field 'rbWeek'", RadioButton.class);
      target.rbMonth = finder.findRequiredViewAsType(source, R.id.rb_month, "field 'rbMonth'", RadioButton.class);
      target.rgDate = finder.findRequiredViewAsType(source, R.id.rg_date, "field 'rgDate'", RadioGroup.class);
      target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
      target.rl_background = finder.findRequiredViewAsType(source, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks this binder as already unbound, so a repeat call fails here before
      // ivLeftView, by then null, is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvLeft = null;
      target.ivLeft = null;
      target.tvTitle = null;
      target.rbDay = null;
      target.rbWeek = null;
      target.rbMonth = null;
      target.rgDate = null;
      target.container = null;
      target.rl_background = null;

      // Must run before ivLeftView is nulled, or the arrow would keep a listener pointing at the
      // unbound fragment.
      ivLeftView.setOnClickListener(null);
      ivLeftView = null;

      this.target = null;
    }
  }
}
