/*
 * Connects two views of the activity's layout to its handlers. The constructor looks up each
 * required view, stores it, and attaches a debouncing click listener that calls a method on the
 * target. unbind must run at most once, after construction; it detaches both listeners and drops
 * every reference so the activity and its views can be released.
 */
package com.brareto.sa.UIComponent.Authentication.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

public final class ClientRegistrationActivity_ViewBinding implements Unbinder {
    public View btnRegister;
    public ClientRegistrationActivity target;
    public View tvGoLogin;

    @UiThread
    public ClientRegistrationActivity_ViewBinding(ClientRegistrationActivity activity) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set before this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ClientRegistrationActivity_ViewBinding(final ClientRegistrationActivity target, View source) {
        this.target = target;
        // Throws if txt_have_account is missing from the layout; the description text names the
        // handler in that error.
        View view = Utils.findRequiredView(source, R.id.txt_have_account, "method 'goLogin$app_release'");
        this.tvGoLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // The listener captures target, which stays reachable through the view until
                // unbind clears the listener.
                target.goLogin$app_release();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_register, "method 'onBtnRegisterClick$app_release'");
        this.btnRegister = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onBtnRegisterClick$app_release();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ClientRegistrationActivity target = this.target;
        // A second unbind call finds target null and throws instead of touching fields that were
        // already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.tvGoLogin.setOnClickListener(null);
        this.tvGoLogin = null;
        this.btnRegister.setOnClickListener(null);
        this.btnRegister = null;
    }
}
