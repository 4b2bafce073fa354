/*
 * Connects AddAlarmActivity's annotated view fields and its click handler to the inflated views,
 * and later clears them. bind() creates an InnerUnbinder whose constructor looks up each view by
 * id in the source and assigns it to the matching target field. It also attaches click listeners
 * to the back area and the right-hand text, both calling target.onClick. unbind() reverses this
 * and may run only once.
 */
package com.obneno.ring.funsport2.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obneno.ring.funsport2.R;

public class AddAlarmActivity$$ViewBinder<T extends AddAlarmActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddAlarmActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind() can remove the click listener from the same view it was set on.
     */
    private View llBackView;

    private View tvRightView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing id makes the lookup throw, with the quoted text naming the field in the message;
      // the target fields are package-private so they can be assigned from this class.
      target.iv_left = finder.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
      view = finder.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
      target.ll_back = finder.castView(view, R.id.ll_back, "field 'll_back'");
      llBackView = view;
      // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
      // fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_left = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
      target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
      // The description names both the field and the method because this one view serves both the
      // tv_right field and the onClick handler.
      view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
      target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
      tvRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.timePicker = finder.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
      target.edt_name = finder.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
      target.tv_repeat = finder.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tv_repeat'", TextView.class);
      target.ll_week = finder.findRequiredViewAsType(source, R.id.ll_week, "field 'll_week'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind() throws, because target is set to null at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.iv_left = null;
      target.ll_back = null;
      target.tv_left = null;
      target.tv_title = null;
      target.tv_right = null;
      target.timePicker = null;
      target.edt_name = null;
      target.tv_repeat = null;
      target.ll_week = null;

      // Listeners are removed so the views stop holding the target through the anonymous listener
      // classes.
      llBackView.setOnClickListener(null);
      llBackView = null;
      tvRightView.setOnClickListener(null);
      tvRightView = null;

      this.target = null;
    }
  }
}
