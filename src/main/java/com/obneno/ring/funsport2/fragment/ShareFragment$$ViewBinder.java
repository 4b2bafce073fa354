/*
 * Binds a ShareFragment to its inflated layout. bind hands the work to InnerUnbinder, whose
 * constructor looks up each annotated view by id, casts it and stores it in the fragment's
 * package-visible fields. It then attaches click listeners to the four share rows, and each
 * listener forwards to the fragment's single onClick. The unbinder keeps the fragment and those
 * four row views so that unbind can later null the fields and detach the listeners; bind must come
 * first, and unbind may run only once per binding.
 */
package com.obneno.ring.funsport2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.obneno.ring.funsport2.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ViewBinder<T> {
  /**
   * source is the root view that the Finder searches; each call builds a fresh InnerUnbinder, so
   * the caller must keep the returned Unbinder to release this particular binding later.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShareFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind clears it last, and its null state is how a
     * second unbind is detected.
     */
    protected T target;

    /**
     * The four share-row views are held only so unbind can remove the listeners installed on them;
     * the fragment has no fields for these rows.
     */
    private View llQq;

    private View llWechat;

    private View llWechatCircle;

    private View llWeibo;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is a required one: the quoted description goes into the Finder's failure
      // message when an id is absent or the view has another class, so a layout that drops or
      // retypes any of these ids fails here at bind time rather than on first use.
      target.rlCenter = finder.findRequiredViewAsType(source, R.id.rlCenter, "field 'rlCenter'", RelativeLayout.class);
      // The field name and the id differ here: the progressBar field is filled from
      // progressBar_small.
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar_small, "field 'progressBar'", CircleProgressBar.class);
      target.pbCenter = finder.findRequiredViewAsType(source, R.id.pbCenter, "field 'pbCenter'", CircleProgressBar.class);
      target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
      target.tvTarget = finder.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
      target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
      target.tvLeft = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
      target.ll_back = finder.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
      target.tvBottomLeftNum = finder.findRequiredViewAsType(source, R.id.tv_bottom_left_num, "field 'tvBottomLeftNum'", TextView.class);
      target.tv_bottom_bottom_des = finder.findRequiredViewAsType(source, R.id.tv_bottom_bottom_des, "field 'tv_bottom_bottom_des'", TextView.class);
      target.tv_bottom_left_num_unit = finder.findRequiredViewAsType(source, R.id.tv_bottom_left_num_unit, "field 'tv_bottom_left_num_unit'", TextView.class);
      target.tv_bottom_center_num = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_num, "field 'tv_bottom_center_num'", TextView.class);
      target.tv_bottom_center_des = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_des, "field 'tv_bottom_center_des'", TextView.class);
      target.tv_bottom_right_num = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_num, "field 'tv_bottom_right_num'", TextView.class);
      target.tv_bottom_right_des = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_des, "field 'tv_bottom_right_des'", TextView.class);
      target.ivLeft = finder.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
      target.iv_bottom_center = finder.findRequiredViewAsType(source, R.id.iv_bottom_center, "field 'iv_bottom_center'", ImageView.class);
      target.ivBottomLeft = finder.findRequiredViewAsType(source, R.id.iv_bottom_left, "field 'ivBottomLeft'", ImageView.class);
      target.iv_bottom_right = finder.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'iv_bottom_right'", ImageView.class);
      target.ivSleep = finder.findRequiredViewAsType(source, R.id.ivSleep, "field 'ivSleep'", ImageView.class);
      target.ivHeart = finder.findRequiredViewAsType(source, R.id.ivHeart, "field 'ivHeart'", ImageView.class);
      target.ivRun = finder.findRequiredViewAsType(source, R.id.ivRun, "field 'ivRun'", ImageView.class);
      target.llRight = finder.findRequiredViewAsType(source, R.id.llRight, "field 'llRight'", LinearLayout.class);
      target.ll_bottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
      // One local is reused for the four rows because each view is copied into its own field
      // before the next lookup.
      View view;
      view = finder.findRequiredView(source, R.id.ll_qq, "method 'onClick'");
      llQq = view;
      // All four rows route to the same target.onClick, which tells them apart by view id; the
      // debouncing wrapper drops rapid repeated taps, so one burst of taps does not start several
      // shares at once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_wechat, "method 'onClick'");
      llWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_wechat_circle, "method 'onClick'");
      llWechatCircle = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_weibo, "method 'onClick'");
      llWeibo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // Reads the field into a local because this.target is cleared at the end; a second call
      // finds null and throws.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every view field keeps the fragment from holding views of a layout that is being
      // torn down.
      target.rlCenter = null;
      target.progressBar = null;
      target.pbCenter = null;
      target.tv_count = null;
      target.tvTarget = null;
      target.tv_title = null;
      target.tvLeft = null;
      target.ll_back = null;
      target.tvBottomLeftNum = null;
      target.tv_bottom_bottom_des = null;
      target.tv_bottom_left_num_unit = null;
      target.tv_bottom_center_num = null;
      target.tv_bottom_center_des = null;
      target.tv_bottom_right_num = null;
      target.tv_bottom_right_des = null;
      target.ivLeft = null;
      target.iv_bottom_center = null;
      target.ivBottomLeft = null;
      target.iv_bottom_right = null;
      target.ivSleep = null;
      target.ivHeart = null;
      target.ivRun = null;
      target.llRight = null;
      target.ll_bottom = null;

      // Each listener captured target, so removing it stops the row views from keeping the
      // fragment reachable after unbind.
      llQq.setOnClickListener(null);
      llQq = null;
      llWechat.setOnClickListener(null);
      llWechat = null;
      llWechatCircle.setOnClickListener(null);
      llWechatCircle = null;
      llWeibo.setOnClickListener(null);
      llWeibo = null;

      // Cleared only after all other cleanup, so the null guard above marks the binding as fully
      // released.
      this.target = null;
    }
  }
}
