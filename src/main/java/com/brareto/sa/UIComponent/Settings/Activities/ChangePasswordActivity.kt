/*
 * The button first runs local checks. It then sends the current and new password to the user
 * repository in a coroutine, with a progress dialog. A non-null result shows a success toast and
 * closes the screen. A null result leaves the screen open with the fields as typed.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showSuccesToast
import kotlinx.android.synthetic.main.activity_change_password.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePasswordActivity : ParentActivity() {
    override fun shouldHideKeyboard() = true
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_change_password

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.change_password))
        onSetActionToView(btn_change_password)
    }

    override fun onClick(v: View?) {
        // Clicks from other views are ignored. Nothing is sent when validation fails.
        if (v != btn_change_password || !onValidate()) return
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val user = userRepositry.onChangePassword(et_current_password.getTextValue(), et_new_password.getTextValue())
            hideProgressDialog()
            // Null counts as failure: nothing is shown here, and the user can try again.
            if (user != null) {
                showSuccesToast(getString(R.string.msg_succ_passswrod_change))
                finish()
            }
        }
    }

    /** Stops at the first failing field and marks it: an empty one, a short new password, a mismatch. */
    private fun onValidate(): Boolean {
        val fields = arrayOf(et_current_password, et_new_password, et_confirm_new_password)
        // Every error is cleared first, so a field fixed since the last attempt loses its old
        // mark.
        fields.forEach { it.error = null }
        fields.firstOrNull { it.getTextValue().isEmpty() }?.let {
            it.error = getString(R.string.empty)
            return false
        }
        // Length is counted after trimming, so "12345 " with a trailing space has five characters
        // and fails.
        if (et_new_password.getTextValue().length < 6) {
            et_new_password.error = getString(R.string.message_chk_password_leath)
            return false
        }
        // Both sides are trimmed before the comparison, so a trailing space alone does not cause a
        // mismatch.
        if (et_new_password.getTextValue() != et_confirm_new_password.getTextValue()) {
            et_confirm_new_password.error = getString(R.string.password_not_match)
            return false
        }
        return true
    }
}
