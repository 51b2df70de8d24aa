/*
 * Looks up the share view and the two tab views in the source and keeps each in a field. Each gets
 * a debouncing listener that calls the target's matching method. unbind undoes this for all three
 * and clears the target, and a second unbind throws.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

/**
 * Binding for ActivityPlace. It routes the share button and the two tabs to their handlers and
 * keeps the three views for unbind.
 */
public final class ActivityPlace_ViewBinding implements Unbinder {
    public View llShare;
    /**
     * Not null between the constructor and unbind; unbind uses null to detect a repeated call.
     */
    public ActivityPlace target;
    public View tvPostponeOrders;
    public View tvResturantInfo;

    @UiThread
    public ActivityPlace_ViewBinding(ActivityPlace activity) {
        // Binding through the decor view needs the activity's layout to be set already.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ActivityPlace_ViewBinding(final ActivityPlace target, View source) {
        this.target = target;
        // The lookups run in the order share, info tab, postponed tab. The first missing id
        // throws, and the later views are neither found nor wired.
        View view = Utils.findRequiredView(source, R.id.ll_share, "method 'onShare$app_release'");
        this.llShare = view;
        // Debouncing stops a quick double tap from running onShare$app_release twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onShare$app_release();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_resturant_info, "method 'showResturant_info$app_release'");
        this.tvResturantInfo = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.showResturant_info$app_release();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.tv_postpone_orders, "method 'showPostponed$app_release'");
        this.tvPostponeOrders = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.showPostponed$app_release();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ActivityPlace target = this.target;
        // A repeated unbind throws instead of touching fields that are already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.llShare.setOnClickListener(null);
        this.llShare = null;
        this.tvResturantInfo.setOnClickListener(null);
        this.tvResturantInfo = null;
        this.tvPostponeOrders.setOnClickListener(null);
        this.tvPostponeOrders = null;
    }
}
