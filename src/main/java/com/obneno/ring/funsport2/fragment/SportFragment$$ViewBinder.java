/*
 * Binds the views of a SportFragment's layout to its fields and wires two click handlers, then
 * undoes both on unbind. bind creates an InnerUnbinder, and its constructor does all the work: it
 * looks up each view by id through the Finder, casts it to the field's type and stores it in the
 * target. The sync icon and the frame also get debounced click listeners that forward to the
 * target's onClick. The unbinder keeps the target and those two views so that unbind can null
 * every field, detach both listeners, and refuse a second call.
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
 * Generic over the fragment type, so one binder serves SportFragment and its subclasses. The
 * fields it writes have no access modifier, so the binder must stay in the same package.
 */
public class SportFragment$$ViewBinder<T extends com.obneno.ring.funsport2.fragment.SportFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every lookup happens in the constructor, so a missing required view fails here, not
        // later. The returned unbinder must be kept so unbind can be called when the views go
        // away.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.obneno.ring.funsport2.fragment.SportFragment> implements Unbinder {
        /**
         * Non-null while bound; unbind sets it to null and treats null as the already-unbound
         * marker.
         */
        protected T target;

        /**
         * Holds the view found for R.id.frame so unbind can remove its click listener.
         */
        private View view2131493023;

        /**
         * Holds the view found for R.id.iv_sync, kept for the same reason.
         */
        private View view2131493022;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Throws if the id is not found in source or the view is not a TextView; the quoted
            // string names the field in that error.
            target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
            // For a view that needs both a field and a listener, it is looked up once and then
            // cast, so the same instance is stored and given the listener.
            view = finder.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onClick'");
            target.ivSync = (ImageView) finder.castView(view, R.id.iv_sync, "field 'ivSync'");
            view2131493022 = view;
            // DebouncingOnClickListener drops a click that arrives while an earlier one is still
            // being handled, so rapid taps reach onClick once. doClick passes on the clicked view,
            // and onClick switches on its id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Uses the captured constructor parameter, not this.target, so the callback
                    // reaches the fragment it was bound with.
                    target.onClick(p0);
                }
            });
            target.tvSportLevel = finder.findRequiredViewAsType(source, R.id.tv_level, "field 'tvSportLevel'", TextView.class);
            target.ivLocation = finder.findRequiredViewAsType(source, R.id.iv_center_left, "field 'ivLocation'", ImageView.class);
            target.tvLocation = finder.findRequiredViewAsType(source, R.id.tv_center_left, "field 'tvLocation'", TextView.class);
            target.ivStep = finder.findRequiredViewAsType(source, R.id.iv_center_right, "field 'ivStep'", ImageView.class);
            target.tvStep = finder.findRequiredViewAsType(source, R.id.tv_center_right, "field 'tvStep'", TextView.class);
            target.ivKm = finder.findRequiredViewAsType(source, R.id.iv_bottom_left, "field 'ivKm'", ImageView.class);
            target.tvKm = finder.findRequiredViewAsType(source, R.id.tv_bottom_left_num, "field 'tvKm'", TextView.class);
            target.tvDistance = finder.findRequiredViewAsType(source, R.id.tv_bottom_bottom_des, "field 'tvDistance'", TextView.class);
            target.ivEnergy = finder.findRequiredViewAsType(source, R.id.iv_bottom_center, "field 'ivEnergy'", ImageView.class);
            target.tvCost = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_num, "field 'tvCost'", TextView.class);
            target.tvEnergyDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_center_des, "field 'tvEnergyDes'", TextView.class);
            target.ivLevel = finder.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'ivLevel'", ImageView.class);
            target.tvLevel = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_num, "field 'tvLevel'", TextView.class);
            target.tvLevelDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_right_des, "field 'tvLevelDes'", TextView.class);
            target.ivBottomFlag = finder.findRequiredViewAsType(source, R.id.iv_bottom_flag, "field 'ivBottomFlag'", ImageView.class);
            target.tvBottomDes = finder.findRequiredViewAsType(source, R.id.tv_bottom_des, "field 'tvBottomDes'", TextView.class);
            target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
            target.tvCountDes = finder.findRequiredViewAsType(source, R.id.tv_count_des, "field 'tvCountDes'", TextView.class);
            target.ivCount = finder.findRequiredViewAsType(source, R.id.iv_count, "field 'ivCount'", ImageView.class);
            target.progressBarSmall = finder.findRequiredViewAsType(source, R.id.progressBar_small, "field 'progressBarSmall'", CircleProgressBar.class);
            target.progressBarLarge = finder.findRequiredViewAsType(source, R.id.circleProgressBar_large, "field 'progressBarLarge'", CircleProgressBar.class);
            target.llBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
            target.llWanring = finder.findRequiredViewAsType(source, R.id.ll_wanring, "field 'llWanring'", LinearLayout.class);
            // Same pattern as the sync icon: one lookup shared by the field and the listener.
            view = finder.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
            target.frame = (FrameLayout) finder.castView(view, R.id.frame, "field 'frame'");
            view2131493023 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.tvUnit = finder.findRequiredViewAsType(source, R.id.tv_bottom_left_num_unit, "field 'tvUnit'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call throws instead of doing nothing, because the first call ends by
            // setting target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Clearing the fields means the fragment no longer holds the views once its view
            // hierarchy is gone.
            target.tvTime = null;
            target.ivSync = null;
            target.tvSportLevel = null;
            target.ivLocation = null;
            target.tvLocation = null;
            target.ivStep = null;
            target.tvStep = null;
            target.ivKm = null;
            target.tvKm = null;
            target.tvDistance = null;
            target.ivEnergy = null;
            target.tvCost = null;
            target.tvEnergyDes = null;
            target.ivLevel = null;
            target.tvLevel = null;
            target.tvLevelDes = null;
            target.ivBottomFlag = null;
            target.tvBottomDes = null;
            target.tvCount = null;
            target.tvCountDes = null;
            target.ivCount = null;
            target.progressBarSmall = null;
            target.progressBarLarge = null;
            target.llBottom = null;
            target.llWanring = null;
            target.frame = null;
            target.tvUnit = null;

            // The anonymous listeners capture the target, so they are detached before the view
            // references are dropped; left attached, they would keep the fragment reachable from
            // the views.
            view2131493022.setOnClickListener(null);
            view2131493022 = null;
            view2131493023.setOnClickListener(null);
            view2131493023 = null;

            // Marks this unbinder as spent for the check at the top.
            this.target = null;
        }
    }
}
