/*
 * Activates an account with a confirmation code the user types in, and offers a resend once a
 * countdown runs out. onContentReady sets up the screen in order: title, the resend click action,
 * then a countdown whose end listener shows the resend view and hides the timer. Save sends the
 * code on the Main dispatcher and, on a non-null user, stores the session in preferences. It then
 * opens either the home screen or the extra profile screen. onResendCode asks for a new code and
 * restarts a shorter countdown.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.getAuthRepositry
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import kotlinx.android.synthetic.main.activity_active_acount.*
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class ActiviationAcountActivity : ParentActivity() {

    override fun shouldHideKeyboard(): Boolean {
       return false
    }

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.enter_confirmation_code))
        onSetActionToView(mResend_code)
        // The first wait is 2 * 60 * 1000 = 120000, two minutes in milliseconds; the resend view
        // stays hidden until it ends.
        timer!!.start((2 * 60 * 1000).toLong())
        for (i in 0..999) {
            timer!!.updateShow(i.toLong())
        }

        // Swaps visibility so the resend action takes the timer's place; onResendCode swaps them
        // back.
        timer!!.setOnCountdownEndListener {
            mResend_code!!.visibility = View.VISIBLE
            timer!!.visibility = View .INVISIBLE
        }
        btn_save.setOnClickListener {
            // An empty code is stopped here with both a toast and a field error, and no request is
            // sent.
            if (et_code!!.getTextValue()=="" ){
                showErrorToast(getString(R.string.error_code))
                et_code!!.error = getString(R.string.error_code)
            }
            else{
                scope.launch (Main){
                    showProgressDialog()
                    var user = getAuthRepositry().onActiveAcount(et_code.getTextValue())
                    // The dialog is hidden before the result is checked, so it also closes when
                    // the call returns null.
                    hideProgressDialog()

                    // A null user leaves the screen unchanged.
                    user?.let {

                        // The whole session is written before any navigation; the category flag is
                        // true only when ui_type equals "categories".
                        getPreferancesHelper().setUserAuthToken(it.token!!)
                        getPreferancesHelper().setUserData(user)
                        getPreferancesHelper().setGoogleKey(user.google_key)
                        getPreferancesHelper().setTimeZone(user.time_zone)
                        getPreferancesHelper().setCategory(user.ui_type =="categories")

                        // terms_agreed is compared as the text "true"; only then is login status
                        // set and Home opened, otherwise the profile screen opens without setting
                        // it.
                        if (it.terms_agreed == "true") {
                            getPreferancesHelper().setLoginStatus(true)
                            startBaseActivity(this@ActiviationAcountActivity, HomeActivity())
                        }
                        else  startBaseActivity(this@ActiviationAcountActivity, AdditionProfileActivity())
                    }
            }
        }
    }
    }

    override fun shouldConfigureToolbar(): Boolean {
       return  true
    }

    override fun isFullScreen(): Boolean {
       return false
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_active_acount
    }

    /**
     * Only the resend view is handled here; it is wired up through onSetActionToView in
     * onContentReady.
     */
    override fun onClick(v: View?) {
        when(v){
            mResend_code->onResendCode()
        }
    }

    /**
     * On a non-null reply this hides resend and restarts the timer at 60 * 1000 = 60000, half the
     * first two-minute wait.
     */
    fun onResendCode(){
        scope.launch (Main){
            showProgressDialog()
            var user = getAuthRepositry().onResendCode()
            hideProgressDialog()
            user?.let {
                showSuccesToast(getString(R.string.toast_confirm_send))
                mResend_code!!.visibility =View.INVISIBLE
                timer?.visibility = View.VISIBLE
                timer?.start((60 * 1000).toLong())
            }
        }

    }
}
