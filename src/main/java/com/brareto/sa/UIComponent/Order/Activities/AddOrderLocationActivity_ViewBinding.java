/*
 * Finds the required send view, keeps it, and gives it a debouncing listener that calls sendOrder
 * on the target. unbind removes the listener and clears both fields.
 */
package com.brareto.sa.UIComponent.Order.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

/**
 * Binding for AddOrderLocationActivity. It wires the send view's click to sendOrder.
 */
public final class AddOrderLocationActivity_ViewBinding implements Unbinder {
    public View ivSend;
    public AddOrderLocationActivity target;

    @UiThread
    public AddOrderLocationActivity_ViewBinding(AddOrderLocationActivity activity) {
        // The decor view is searched, so the activity's content view must already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AddOrderLocationActivity_ViewBinding(final AddOrderLocationActivity target, View source) {
        this.target = target;
        // Throws if the layout has no view with this id, naming sendOrder in the message.
        View view = Utils.findRequiredView(source, R.id.iv_send, "method 'sendOrder'");
        this.ivSend = view;
        // The debounce lets a quick double tap send the order once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.sendOrder();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AddOrderLocationActivity target = this.target;
        // A second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.ivSend.setOnClickListener(null);
        this.ivSend = null;
    }
}
