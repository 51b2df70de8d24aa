/*
 * A dialog with one code field. The add button checks that the field is not empty, then sends the
 * code through the user repository on the main dispatcher, with progress shown while it waits.
 */
package com.brareto.sa.UIComponent.Home.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showSuccesToast
import kotlinx.android.synthetic.main.dialog_add_coupon.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Sends a coupon code to the user's account; closes once the server accepts it. */
class AddCouponDialog : BaseDialog() {
    override fun getLayoutId() = R.layout.dialog_add_coupon

    override fun initViews(view: View) {
        view.btn_add_coupon.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val code = requireView().et_coupon_code
        // An empty field stops here with an error on the field, and no request is sent.
        if (code.getTextValue().isEmpty()) {
            code.error = getString(R.string.empty)
            return
        }
        scope.launch(Dispatchers.Main) {
            showProgress()
            val result = userRepositry.onAddCopoun(code.getTextValue())
            hideProgress()
            // A null result leaves the dialog open, so the code can be corrected and sent again.
            if (result != null) {
                showSuccesToast(getString(R.string.coupon_added))
                dismiss()
            }
        }
    }
}
