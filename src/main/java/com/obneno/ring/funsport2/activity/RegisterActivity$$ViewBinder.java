/*
 * Connects RegisterActivity's view fields and click handler to the inflated layout. bind creates
 * an InnerUnbinder, and its constructor looks up each required view by id through the Finder and
 * stores it in the target's package-visible fields. It also routes clicks on the register button,
 * the send row and the back row to target.onClick. The three clickable views are kept in the
 * unbinder so unbind can detach their listeners afterwards. unbind works once per bind; a second
 * call throws because target has been cleared.
 */
package com.obneno.ring.funsport2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obneno.ring.funsport2.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens inside the constructor, so the returned unbinder is the only handle
    // needed to undo it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are held here rather than read back from target, because unbind nulls
     * the target fields and ll_back has no target field at all.
     */
    private View btnRegisteView;

    private View llSendView;

    private View llBackView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.edt_phone = finder.findRequiredViewAsType(source, R.id.edt_phone, "field 'edt_phone'", EditText.class);
      target.edt_code = finder.findRequiredViewAsType(source, R.id.edt_code, "field 'edt_code'", EditText.class);
      target.edt_password = finder.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
      target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
      target.tv_left = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
      target.tv_seconds = finder.findRequiredViewAsType(source, R.id.tv_seconds, "field 'tv_seconds'", TextView.class);
      // The description string is what the Finder reports if the id is missing. One lookup serves
      // both the field cast and the listener.
      View view = finder.findRequiredView(source, R.id.btn_registe, "field 'btn_registe' and method 'onClick'");
      target.btn_registe = (Button) finder.castView(view, R.id.btn_registe, "field 'btn_registe'");
      btnRegisteView = view;
      // DebouncingOnClickListener suppresses a rapid repeat click, so a double tap does not call
      // onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_send, "field 'll_send' and method 'onClick'");
      target.ll_send = (LinearLayout) finder.castView(view, R.id.ll_send, "field 'll_send'");
      llSendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.iv_left = finder.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
      // ll_back is bound for its click only, and this local reference is the only one kept for it.
      view = finder.findRequiredView(source, R.id.ll_back, "method 'onClick'");
      llBackView = view;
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
      // Guards against a second unbind: target is nulled at the end, so a repeat call fails here
      // instead of touching cleared view references.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edt_phone = null;
      target.edt_code = null;
      target.edt_password = null;
      target.tv_title = null;
      target.tv_left = null;
      target.tv_seconds = null;
      target.btn_registe = null;
      target.ll_send = null;
      target.iv_left = null;

      // Listeners are removed so the views no longer hold anonymous classes that capture target,
      // which lets the activity be released.
      btnRegisteView.setOnClickListener(null);
      btnRegisteView = null;
      llSendView.setOnClickListener(null);
      llSendView = null;
      llBackView.setOnClickListener(null);
      llBackView = null;

      this.target = null;
    }
  }
}
