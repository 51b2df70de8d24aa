/*
 * Finds the two required buttons, keeps them, and gives each one a debouncing listener that calls
 * its handler on the target. unbind reverses this once and throws if it is called again.
 */
package com.brareto.sa.UIComponent.Order.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

/**
 * Binding for OrderSuccessfullyRequestedActivity. It routes the home and my-requests buttons to
 * their handlers and keeps both views for unbind.
 */
public final class OrderSuccessfullyRequestedActivity_ViewBinding implements Unbinder {
    public View btnHome;
    public View btnMyRequest;
    public OrderSuccessfullyRequestedActivity target;

    @UiThread
    public OrderSuccessfullyRequestedActivity_ViewBinding(OrderSuccessfullyRequestedActivity activity) {
        // Searching the decor view requires the activity's layout to be set before binding.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public OrderSuccessfullyRequestedActivity_ViewBinding(final OrderSuccessfullyRequestedActivity target, View source) {
        this.target = target;
        // A missing btn_home throws, with backHome named in the message.
        View view = Utils.findRequiredView(source, R.id.btn_home, "method 'backHome'");
        this.btnHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.backHome();
            }
        });
        // This lookup runs only if the first one found its view, since a failure throws out of the
        // constructor.
        View view2 = Utils.findRequiredView(source, R.id.btn_my_request, "method 'backRequsets'");
        this.btnMyRequest = view2;
        // Debouncing keeps a quick double tap from calling backRequsets twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.backRequsets();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        OrderSuccessfullyRequestedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a repeated unbind fail the check above.
        this.target = null;
        this.btnHome.setOnClickListener(null);
        this.btnHome = null;
        this.btnMyRequest.setOnClickListener(null);
        this.btnMyRequest = null;
    }
}
