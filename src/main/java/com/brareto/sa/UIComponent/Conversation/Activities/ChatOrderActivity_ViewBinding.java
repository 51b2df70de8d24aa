/*
 * Forwards every text change in the activity's msg view to onGetMessageCount. The constructor
 * finds the view, wraps the call in a TextWatcher and registers it. The watcher is kept in a field
 * because removeTextChangedListener needs the same instance; unbind uses it once and then clears
 * all references.
 */
package com.brareto.sa.UIComponent.Conversation.Activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makhdom.sa.R;

public final class ChatOrderActivity_ViewBinding implements Unbinder {
    public ChatOrderActivity target;
    public View msg;
    public TextWatcher msgTextWatcher;

    @UiThread
    public ChatOrderActivity_ViewBinding(ChatOrderActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ChatOrderActivity_ViewBinding(final ChatOrderActivity target, View source) {
        this.target = target;
        // msg must be a TextView or a subclass such as EditText, since it is cast when the watcher
        // is added and again when it is removed.
        View view = Utils.findRequiredView(source, R.id.msg, "method 'onGetMessageCount'");
        this.msg = view;
        TextWatcher textWatcherMsgTextWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gets the full current text on each edit; typing a third character passes a
                // three-character sequence, not just the new character.
                target.onGetMessageCount(s);
            }
        };
        this.msgTextWatcher = textWatcherMsgTextWatcher;
        ((TextView) view).addTextChangedListener(textWatcherMsgTextWatcher);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ChatOrderActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        ((TextView) this.msg).removeTextChangedListener(this.msgTextWatcher);
        this.msgTextWatcher = null;
        this.msg = null;
    }
}
