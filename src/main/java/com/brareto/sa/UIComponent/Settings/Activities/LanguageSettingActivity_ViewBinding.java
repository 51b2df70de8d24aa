/*
 * Binds LanguageSettingActivity's confirm button so that a click calls onConfirm$app_release, and
 * releases that binding in unbind. The one-argument constructor finds the view under the activity
 * window's decor view.
 */
package com.brareto.sa.UIComponent.Settings.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

/**
 * Binding for LanguageSettingActivity. It wires the confirm button's click to onConfirm.
 */
public final class LanguageSettingActivity_ViewBinding implements Unbinder {
    public View btnConfirm;
    public LanguageSettingActivity target;

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public LanguageSettingActivity_ViewBinding(final LanguageSettingActivity target, View source) {
        this.target = target;
        // Throws when source has no btn_confirm view. The description names the bound method in
        // that error.
        View view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirm$app_release'");
        this.btnConfirm = view;
        // DebouncingOnClickListener drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onConfirm$app_release();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LanguageSettingActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.btnConfirm.setOnClickListener(null);
        this.btnConfirm = null;
    }
}
