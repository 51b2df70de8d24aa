/*
 * Wires four views of the bill screen to the activity. Three get debouncing click listeners: one
 * for generating the bill, one for adding an image, and one on the image view itself. The price
 * field gets a TextWatcher that reports each change. The constructor fills the fields in order,
 * and unbind, which may run only once, walks the same fields to detach each listener before
 * dropping the reference.
 */
package com.brareto.sa.UIComponent.Conversation.Activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareto.sa.R;

public final class GenerateBillActivity_ViewBinding implements Unbinder {
    public View addImage;
    public View btnGenerateBill;
    public View edCatsPrice;
    public TextWatcher edCatsPriceTextWatcher;
    public View imgAddBillImage;
    public GenerateBillActivity target;

    @UiThread
    public GenerateBillActivity_ViewBinding(GenerateBillActivity activity) {
        // Searches from the decor view, so call this only after the activity's content view is
        // set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public GenerateBillActivity_ViewBinding(final GenerateBillActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.btn_generate_bill, "method 'generateBill$app_release'");
        this.btnGenerateBill = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.generateBill$app_release();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.add_image, "method 'onAddImage$app_release'");
        this.addImage = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onAddImage$app_release();
            }
        });
        // This id and ed_cats_price come from com.makhdom.sa.R, while the first two ids come from
        // the imported com.brareto.sa.R. Each id must resolve in the layout that is actually
        // inflated, or findRequiredView throws.
        View view3 = Utils.findRequiredView(source, com.makhdom.sa.R.id.img_add_bill_image, "method 'onImage$app_release'");
        this.imgAddBillImage = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onImage$app_release();
            }
        });
        // ed_cats_price is cast to TextView below, so the view with this id must be a TextView or
        // a subclass such as EditText; otherwise a ClassCastException is thrown.
        View view4 = Utils.findRequiredView(source, com.makhdom.sa.R.id.ed_cats_price, "method 'onChangedPrice$app_release'");
        this.edCatsPrice = view4;
        TextWatcher textWatcherEdCatsPriceTextWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Receives the whole current text on each change, including when it becomes empty,
                // so the handler must cope with a zero-length sequence.
                target.onChangedPrice$app_release(s);
            }
        };
        // Kept so unbind can pass this exact instance to removeTextChangedListener; a new watcher
        // would not match, and the old one would stay attached.
        this.edCatsPriceTextWatcher = textWatcherEdCatsPriceTextWatcher;
        ((TextView) view4).addTextChangedListener(textWatcherEdCatsPriceTextWatcher);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        GenerateBillActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.btnGenerateBill.setOnClickListener(null);
        this.btnGenerateBill = null;
        this.addImage.setOnClickListener(null);
        this.addImage = null;
        this.imgAddBillImage.setOnClickListener(null);
        this.imgAddBillImage = null;
        ((TextView) this.edCatsPrice).removeTextChangedListener(this.edCatsPriceTextWatcher);
        this.edCatsPriceTextWatcher = null;
        this.edCatsPrice = null;
    }
}
