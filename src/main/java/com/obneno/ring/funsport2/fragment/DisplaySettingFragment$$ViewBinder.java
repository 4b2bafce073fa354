/*
 * Wires the fragment's layout into its fields and its click handler. bind hands the finder,
 * fragment and view source to an InnerUnbinder, whose constructor looks up each required view by
 * id and casts it into the matching fragment field. It also gives three of those views debounced
 * click listeners that all forward to the fragment's onClick. The returned unbinder is the only
 * thing that undoes this: unbind nulls the fragment's view fields, removes the three listeners,
 * and throws if called a second time.
 */
package com.obneno.ring.funsport2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.kyleduo.switchbutton.SwitchButton;
import com.obneno.ring.funsport2.R;

public class DisplaySettingFragment$$ViewBinder<T extends DisplaySettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener setup happen in the constructor, so a missing required view fails
    // here, during bind, rather than later when a field is first used.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DisplaySettingFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind; that null is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Holds a view that was given a click listener, kept only so unbind can detach it; the next
     * two fields play the same role for the other clickable views.
     */
    private View view2131492998;

    private View view2131493000;

    private View view2131493128;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired call fails when the id is absent from source, and the quoted description
      // names the field or method in that failure; the AsType variants also cast the view to the
      // given class.
      target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
      target.iv_left = finder.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
      // This row is both a field and a click target, so it is found once, cast into the field, and
      // the same view object is kept for unbind.
      view = finder.findRequiredView(source, R.id.rl_display_timeFormat, "field 'rl_timeFormat' and method 'onClick'");
      target.rl_timeFormat = finder.castView(view, R.id.rl_display_timeFormat, "field 'rl_timeFormat'");
      view2131492998 = view;
      // The debouncing listener drops rapid repeat taps and passes the tap to the fragment's
      // onClick, which tells the three views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_timeFormat = finder.findRequiredViewAsType(source, R.id.tv_display_timeFormat, "field 'tv_timeFormat'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_display_language, "field 'rl_language' and method 'onClick'");
      target.rl_language = finder.castView(view, R.id.rl_display_language, "field 'rl_language'");
      view2131493000 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_language = finder.findRequiredViewAsType(source, R.id.tv_display_language, "field 'tv_language'", TextView.class);
      target.sb_steps = finder.findRequiredViewAsType(source, R.id.sb_display_steps, "field 'sb_steps'", SwitchButton.class);
      target.sb_distance = finder.findRequiredViewAsType(source, R.id.sb_display_distance, "field 'sb_distance'", SwitchButton.class);
      target.sb_calories = finder.findRequiredViewAsType(source, R.id.sb_display_calories, "field 'sb_calories'", SwitchButton.class);
      target.rl_hr = finder.findRequiredViewAsType(source, R.id.rl_display_hr, "field 'rl_hr'", RelativeLayout.class);
      target.sb_hr = finder.findRequiredViewAsType(source, R.id.sb_display_hr, "field 'sb_hr'", SwitchButton.class);
      target.sb_batt = finder.findRequiredViewAsType(source, R.id.sb_display_batt, "field 'sb_batt'", SwitchButton.class);
      target.sb_lift = finder.findRequiredViewAsType(source, R.id.sb_display_liftToView, "field 'sb_lift'", SwitchButton.class);
      target.rl_rotateToSwitch = finder.findRequiredViewAsType(source, R.id.rl_display_rotateToSwitch, "field 'rl_rotateToSwitch'", RelativeLayout.class);
      target.sb_rotate = finder.findRequiredViewAsType(source, R.id.sb_display_rotateToSwitch, "field 'sb_rotate'", SwitchButton.class);
      target.rl_hrSleepAssistant = finder.findRequiredViewAsType(source, R.id.rl_display_hrSleepAssistant, "field 'rl_hrSleepAssistant'", RelativeLayout.class);
      target.sb_assistant = finder.findRequiredViewAsType(source, R.id.sb_display_hrSleepAssistant, "field 'sb_assistant'", SwitchButton.class);
      target.rl_blood_pressure = finder.findRequiredViewAsType(source, R.id.rl_display_blood_pressure, "field 'rl_blood_pressure'", RelativeLayout.class);
      target.sb_blood_pressure = finder.findRequiredViewAsType(source, R.id.sb_display_blood_pressure, "field 'sb_blood_pressure'", SwitchButton.class);
      target.view_space1 = finder.findRequiredView(source, R.id.view_display_space1, "field 'view_space1'");
      // The back area has a click handler but no field, so after this it is reachable only through
      // the kept reference.
      view = finder.findRequiredView(source, R.id.ll_back, "method 'onClick'");
      view2131493128 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a double unbind, because the first call leaves target as null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_title = null;
      target.iv_left = null;
      target.rl_timeFormat = null;
      target.tv_timeFormat = null;
      target.rl_language = null;
      target.tv_language = null;
      target.sb_steps = null;
      target.sb_distance = null;
      target.sb_calories = null;
      target.rl_hr = null;
      target.sb_hr = null;
      target.sb_batt = null;
      target.sb_lift = null;
      target.rl_rotateToSwitch = null;
      target.sb_rotate = null;
      target.rl_hrSleepAssistant = null;
      target.sb_assistant = null;
      target.rl_blood_pressure = null;
      target.sb_blood_pressure = null;
      target.view_space1 = null;

      // Listeners are detached before the references are dropped, so the views stop holding
      // anonymous classes that capture the fragment.
      view2131492998.setOnClickListener(null);
      view2131492998 = null;
      view2131493000.setOnClickListener(null);
      view2131493000 = null;
      view2131493128.setOnClickListener(null);
      view2131493128 = null;

      this.target = null;
    }
  }
}
