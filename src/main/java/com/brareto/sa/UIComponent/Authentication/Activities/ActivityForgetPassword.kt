/*
 * Starts password recovery from a phone number. onContentReady makes this activity the send
 * button's click listener, so all the work happens in onClick. An empty field is rejected with a
 * field error and a toast. Otherwise the number goes to onForgetPassword on the Main dispatcher.
 * On a non-null user, that user and its token are saved and ConfirmationCodeActivity opens.
 * onDestroy cancels the coroutine context after the base teardown.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.getAuthRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import kotlinx.android.synthetic.main.activity_forget_password.*
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ActivityForgetPassword : ParentActivity() {

    override fun shouldHideKeyboard(): Boolean {
        return true
    }

    override fun onContentReady() {
        btn_send.setOnClickListener(this)
    }

    override fun shouldConfigureToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onClick(v: View?) {
        when(v){
            btn_send->{
                // Only an exact empty string is rejected here; any other text is sent as entered.
                if (et_phone_no.getTextValue() == ""){
                    et_phone_no.error = getString(R.string.message_chk_phone)
                    showErrorToast(getString(R.string.message_chk_phone))
                }

                else{
                    scope.launch (Main){
                        showProgressDialog()
                        var user = getAuthRepositry().onForgetPassword(et_phone_no.getTextValue())
                        // Hiding the dialog before the null check means it closes whether or not a
                        // user comes back.
                        hideProgressDialog()
                        user?.let {
                            // The user and token are stored before the confirmation screen opens;
                            // a null result keeps the user here.
                            getPreferancesHelper().setUserData(user)
                            getPreferancesHelper().setUserAuthToken(user.token!!)
                            onStartActivity(this@ActivityForgetPassword,ConfirmationCodeActivity(),null)


                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling marks jobs in this context as cancelled; they stop at their next suspension
        // point.
        coroutineContext.cancel()
    }
}
