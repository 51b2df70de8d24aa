/*
 * Binds the activity's terms text and register button to two handler methods. Each view is found
 * under the given source view, kept in a field, and given a debouncing click listener that
 * forwards the tap to the target. The fields exist so that unbind, called once after construction,
 * can remove those listeners and null the references.
 */
package com.brareto.sa.UIComponent.Authentication.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

public final class LoginWithPhoneActivity_ViewBinding implements Unbinder {
    public View btnRegister;
    public LoginWithPhoneActivity target;
    public View tvConditionTerms;

    @UiThread
    public LoginWithPhoneActivity_ViewBinding(LoginWithPhoneActivity activity) {
        // Uses the decor view as the search root, which holds the layout only once the activity
        // has set its content view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public LoginWithPhoneActivity_ViewBinding(final LoginWithPhoneActivity target, View source) {
        this.target = target;
        // findRequiredView throws when tv_usage is absent, so every layout used with this activity
        // must contain it.
        View view = Utils.findRequiredView(source, R.id.tv_usage, "method 'onClick$app_release'");
        this.tvConditionTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick$app_release();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_register, "method 'onBtnRegisterClick$app_release'");
        this.btnRegister = view2;
        // Debouncing listeners share one enabled flag, so a tap on this button right after a tap
        // on tv_usage, before re-enabling is posted, is dropped.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onBtnRegisterClick$app_release();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LoginWithPhoneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, and each listener is removed before its field is nulled,
        // because the field is the only handle this class has to the view.
        this.target = null;
        this.tvConditionTerms.setOnClickListener(null);
        this.tvConditionTerms = null;
        this.btnRegister.setOnClickListener(null);
        this.btnRegister = null;
    }
}
