/*
 * Binds a UserInfoFragment's layout to its view fields and sends clicks on twelve views to the
 * fragment's single onClick method. bind hands all the work to an InnerUnbinder, whose constructor
 * looks up every view at once through the Finder, fills the target's fields and attaches
 * debouncing click listeners. InnerUnbinder keeps the target and each clicked view so that unbind
 * can undo the work later: it nulls the fields, detaches the listeners and drops its references.
 * Bind must finish before the fragment reads any bound field, and each binding can be released
 * only once.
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

import com.obneno.ring.funsport2.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * source is the object the Finder searches for views. The returned InnerUnbinder both performs the
 * binding and is the handle that later releases it.
 */
public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ViewBinder<T> {
  /**
   * Binding happens eagerly inside the InnerUnbinder constructor, so by the time this returns
   * every required view has been found or an exception has been thrown.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and every view that received a click listener, because unbind must detach
   * those listeners after it nulls the target's fields.
   */
  protected static class InnerUnbinder<T extends UserInfoFragment> implements Unbinder {
    /**
     * Becomes null in unbind, and that null is how a second unbind call is recognised and
     * rejected.
     */
    protected T target;

    /**
     * Each of these view fields keeps one clicked view for unbind. The rlSleep and ll_back views
     * have no matching fragment field, so these fields are the only references to them.
     */
    private View view2131493103;

    private View view2131493104;

    private View view2131493105;

    private View view2131493107;

    private View view2131493109;

    private View view2131493111;

    private View view2131493115;

    private View view2131493117;

    private View view2131493120;

    private View view2131493122;

    private View view2131493125;

    private View view2131493128;

    /**
     * Every lookup is required and passes a description that names the field or method. A missing
     * view or a wrong type therefore fails during binding with that text, instead of showing up
     * later as a null field.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.ivLeft = finder.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.rlBackground = finder.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
      // Views that serve both as a field and as a click source are fetched once as a plain View
      // and then cast. The same instance gets the field, the listener and the stored reference
      // used by unbind.
      view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
      target.ivHead = (CircleImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
      view2131493103 = view;
      // Butter Knife's debouncing listener drops rapid repeat taps before forwarding to doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // Every listener calls the same fragment method, and the fragment tells the views apart
          // by id.
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onClick'");
      target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
      view2131493104 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.tvSex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
      target.tvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
      target.tvHeight = finder.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
      target.tvWeight = finder.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
      target.tvTarget = finder.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
      target.tvUnit = finder.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
      target.tvSleep = finder.findRequiredViewAsType(source, R.id.tv_sleep, "field 'tvSleep'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_age, "field 'rlAge' and method 'onClick'");
      target.rlAge = (RelativeLayout) finder.castView(view, R.id.rl_age, "field 'rlAge'");
      view2131493107 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'onClick'");
      target.rlSex = (RelativeLayout) finder.castView(view, R.id.rl_sex, "field 'rlSex'");
      view2131493105 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_height, "field 'rlHeight' and method 'onClick'");
      target.rlHeight = (RelativeLayout) finder.castView(view, R.id.rl_height, "field 'rlHeight'");
      view2131493109 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_weight, "field 'rlWeight' and method 'onClick'");
      target.rlWeight = (RelativeLayout) finder.castView(view, R.id.rl_weight, "field 'rlWeight'");
      view2131493111 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_target, "field 'rlTarget' and method 'onClick'");
      target.rlTarget = (RelativeLayout) finder.castView(view, R.id.rl_target, "field 'rlTarget'");
      view2131493115 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_unit, "field 'rlUnit' and method 'onClick'");
      target.rlUnit = (RelativeLayout) finder.castView(view, R.id.rl_unit, "field 'rlUnit'");
      view2131493117 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rlLongsit, "field 'rlLongsit' and method 'onClick'");
      target.rlLongsit = (RelativeLayout) finder.castView(view, R.id.rlLongsit, "field 'rlLongsit'");
      view2131493122 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onClick'");
      target.tvExit = (TextView) finder.castView(view, R.id.tv_exit, "field 'tvExit'");
      view2131493125 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      // These two views are only displayed: they are fetched as typed views and get no listener.
      target.tv_left = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
      target.tvLongsit = finder.findRequiredViewAsType(source, R.id.tvLongsit, "field 'tvLongsit'", TextView.class);
      // These views are only clickable: the description names just the method, and no fragment
      // field receives them.
      view = finder.findRequiredView(source, R.id.rlSleep, "method 'onClick'");
      view2131493120 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_back, "method 'onClick'");
      view2131493128 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    /**
     * The target is copied to a local so that the guard and the clearing act on the same
     * reference.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fragment's fields means the fragment holds no views once its view hierarchy is
      // gone.
      target.ivLeft = null;
      target.tvTitle = null;
      target.rlBackground = null;
      target.ivHead = null;
      target.tvName = null;
      target.tvSex = null;
      target.tvAge = null;
      target.tvHeight = null;
      target.tvWeight = null;
      target.tvTarget = null;
      target.tvUnit = null;
      target.tvSleep = null;
      target.rlAge = null;
      target.rlSex = null;
      target.rlHeight = null;
      target.rlWeight = null;
      target.rlTarget = null;
      target.rlUnit = null;
      target.rlLongsit = null;
      target.tvExit = null;
      target.tv_left = null;
      target.tvLongsit = null;

      // Listeners come off before the views are dropped, because each listener captures target and
      // would otherwise keep the fragment reachable from the view.
      view2131493103.setOnClickListener(null);
      view2131493103 = null;
      view2131493104.setOnClickListener(null);
      view2131493104 = null;
      view2131493107.setOnClickListener(null);
      view2131493107 = null;
      view2131493105.setOnClickListener(null);
      view2131493105 = null;
      view2131493109.setOnClickListener(null);
      view2131493109 = null;
      view2131493111.setOnClickListener(null);
      view2131493111 = null;
      view2131493115.setOnClickListener(null);
      view2131493115 = null;
      view2131493117.setOnClickListener(null);
      view2131493117 = null;
      view2131493122.setOnClickListener(null);
      view2131493122 = null;
      view2131493125.setOnClickListener(null);
      view2131493125 = null;
      view2131493120.setOnClickListener(null);
      view2131493120 = null;
      view2131493128.setOnClickListener(null);
      view2131493128 = null;

      // Clearing target last makes any later unbind call hit the IllegalStateException guard.
      this.target = null;
    }
  }
}
