/*
 * Finds three required views in the source view and keeps them in fields. Each gets a debouncing
 * click listener that calls the matching method on the target activity. unbind later removes those
 * listeners and clears the fields and the target, so it succeeds once per binding.
 */
package com.brareto.sa.UIComponent.Order.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

/**
 * Binding for AddOrderActivity. It routes the send button, the coupon link and the add-images
 * row to their handlers and keeps the views for unbind.
 */
public final class AddOrderActivity_ViewBinding implements Unbinder {
    public View btSendOrder;
    public View addCoupon;
    public View rlAddImages;
    public AddOrderActivity target;

    @UiThread
    public AddOrderActivity_ViewBinding(AddOrderActivity activity) {
        // With no source given, the activity's decor view is searched, so the layout must already
        // be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AddOrderActivity_ViewBinding(final AddOrderActivity target, View source) {
        this.target = target;
        // findRequiredView throws if no view has this id, and the description names the method in
        // that failure message.
        View view = Utils.findRequiredView(source, R.id.bt_send_order, "method 'sendOrder'");
        this.btSendOrder = view;
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap reaches sendOrder once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.sendOrder();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.add_coupon, "method 'onAddCopone'");
        this.addCoupon = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onAddCopone();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.rl_add_images, "method 'onAddImage'");
        this.rlAddImages = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onAddImage();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AddOrderActivity target = this.target;
        // A second unbind throws instead of touching fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, and each listener is removed before its field is nulled, so
        // no view keeps calling the activity.
        this.target = null;
        this.btSendOrder.setOnClickListener(null);
        this.btSendOrder = null;
        this.addCoupon.setOnClickListener(null);
        this.addCoupon = null;
        this.rlAddImages.setOnClickListener(null);
        this.rlAddImages = null;
    }
}
