/*
 * Binds the fragment's confirm view to onConfirm through a debouncing click listener; unbind,
 * allowed once, detaches it and clears both references.
 */
package com.brareto.sa.UIComponent.Conversation.Fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

public final class FragmentResons_ViewBinding implements Unbinder {
    public View confirm;
    public FragmentResons target;

    @UiThread
    public FragmentResons_ViewBinding(final FragmentResons target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
        this.confirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onConfirm();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        FragmentResons target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The listener holds the fragment, so clearing it lets the fragment be released even if
        // the view outlives it.
        this.confirm.setOnClickListener(null);
        this.confirm = null;
    }
}
