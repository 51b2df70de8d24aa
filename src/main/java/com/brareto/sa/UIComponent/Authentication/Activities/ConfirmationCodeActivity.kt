/*
 * Resets a password using a confirmation code. The confirm button runs the validators in a fixed
 * order, then sends the code and the new password to the auth repository. A non-null result shows
 * a success toast and opens phone login. Each validator that fails sets an error on its field and
 * moves focus there, so the user sees only the first problem.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Utilities.Util

import kotlinx.android.synthetic.main.activity_confirmation_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConfirmationCodeActivity : ParentActivity() {
    override fun shouldHideKeyboard() = true
    override fun onContentReady() {
        // The activity itself is the listener, and onClick tells buttons apart by view identity.
        btn_confirm.setOnClickListener(this)
    }

    override fun shouldConfigureToolbar() = false

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_confirmation_code

    override fun onClick(v: View?) {
        when (v) {
            btn_confirm -> {
                if (validationChangePassword()) {
                    scope.launch(Dispatchers.Main) {
                        showProgressDialog()
                        val result = authRepositry.onResetePassword(
                            et_confirmation_code.getTextValue(),
                            et_password.getTextValue()
                        )
                        hideProgressDialog()
                        // A null result gives no message here; the dialog is already hidden and
                        // the user stays on this screen.
                        if (result != null) {
                            hideProgressDialog()
                            showSuccesToast(getString(R.string.msg_succ_passswrod_change))
                            startBaseActivity(LoginWithPhoneActivity())
                        }
                    }
                }

            }
        }
    }

    fun validateCode(): Boolean {
        if (et_confirmation_code.getTextValue().length == 0) {
            et_confirmation_code!!.error = getString(R.string.empty)
            Util.requestFocus(et_confirmation_code!!, window)
            return false
        }
        return true
    }

    fun validatePassword(): Boolean {
        if (et_password.getTextValue().length == 0) {
            et_password!!.error = getString(R.string.empty)
            Util.requestFocus(et_password!!, window)
            return false
        }
        return true
    }

    fun validatePasswordsMatch(): Boolean {
        // The mismatch error is placed on the password field, not the confirmation field.
        return if (et_password.getTextValue() != et_confirm_password.getTextValue()) {
            et_password!!.error = getString(R.string.password_not_match)
            Util.requestFocus(et_password!!, window)
            false
        } else {
            true

        }
    }

    fun validateConfirmPassword(): Boolean {
        if (et_confirm_password.getTextValue().length == 0) {
            et_confirm_password!!.error = getString(R.string.empty)
            Util.requestFocus(et_confirm_password!!, window)
            return false
        }
        return true
    }

    /**
     * Stops at the first failure, in the order code, confirmation, password, match. With a code
     * present and both password fields empty, only the confirmation field gets the error.
     */
    fun validationChangePassword(): Boolean {
        return if (!validateCode()) {
            false
        } else if (!validateConfirmPassword()) {
            false
        } else if (!validatePassword()) {
            false
        } else validatePasswordsMatch()


    }
}
