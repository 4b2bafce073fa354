/*
 * Connects a NotificationSettingFragment to its layout. bind returns an InnerUnbinder, and that
 * constructor does the work: it looks up each view in source, stores it in the fragment's fields
 * and puts a debounced click listener on the back row that forwards to the fragment's onClick.
 * unbind reverses this and may run once per binding.
 */
package com.obneno.ring.funsport2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.kyleduo.switchbutton.SwitchButton;
import com.obneno.ring.funsport2.R;

public class NotificationSettingFragment$$ViewBinder<T extends NotificationSettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup happens in the InnerUnbinder constructor, so the fragment's fields are filled
    // before this returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NotificationSettingFragment> implements Unbinder {
    /**
     * Kept only so unbind can detach the click listener from the back row.
     */
    private View backView;

    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup fails at once if source lacks the id or the view is of another type, and
      // the quoted text names the field in that error.
      target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
      target.iv_left = finder.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
      target.sbCall = finder.findRequiredViewAsType(source, R.id.sb_call, "field 'sbCall'", SwitchButton.class);
      target.sbSMS = finder.findRequiredViewAsType(source, R.id.sb_sms, "field 'sbSMS'", SwitchButton.class);
      target.sbWeChat = finder.findRequiredViewAsType(source, R.id.sb_wechat, "field 'sbWeChat'", SwitchButton.class);
      target.sbQQ = finder.findRequiredViewAsType(source, R.id.sb_qq, "field 'sbQQ'", SwitchButton.class);
      target.sbShock = finder.findRequiredViewAsType(source, R.id.sb_shock, "field 'sbShock'", SwitchButton.class);
      target.sb_long_sit = finder.findRequiredViewAsType(source, R.id.sb_long_sit, "field 'sb_long_sit'", SwitchButton.class);
      target.sb_protect = finder.findRequiredViewAsType(source, R.id.sb_protect, "field 'sb_protect'", SwitchButton.class);
      target.sb_heart = finder.findRequiredViewAsType(source, R.id.sb_heart, "field 'sb_heart'", SwitchButton.class);
      View view;
      view = finder.findRequiredView(source, R.id.ll_back, "method 'onClick'");
      backView = view;
      // The debouncing listener ignores clicks that come in quick succession, so a double tap
      // reaches target.onClick once.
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
      // A null target means unbind already ran, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_title = null;
      target.iv_left = null;
      target.sbCall = null;
      target.sbSMS = null;
      target.sbWeChat = null;
      target.sbQQ = null;
      target.sbShock = null;
      target.sb_long_sit = null;
      target.sb_protect = null;
      target.sb_heart = null;

      // Detaching the listener drops the anonymous class's reference to the fragment.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
