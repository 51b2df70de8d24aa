/*
 * Shows the user's wallet balance and opens a web payment page to top it up. onContentReady
 * registers the charge button and loads the balance on the main dispatcher behind a progress
 * dialog. onClick builds the payment address from the API endpoint, the stored language and the
 * user id, then starts WebViewActivity with it and the button text.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.getUserRepositry
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity

import kotlinx.android.synthetic.main.activity_wallet.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletActivity : ParentActivity() {
    override fun shouldHideKeyboard(): Boolean = false

    override fun onContentReady() {

        setToolbarTitle(getString(R.string.wallet))
        onSetActionToView(btn_charge_mony)
        scope.launch(Dispatchers.Main){
            showProgressDialog()
            val data = getUserRepositry().onGetBalance()
            hideProgressDialog()
            // The safe call skips the write if the synthetic view lookup returns null. Otherwise
            // the balance string is shown exactly as returned.
            tv_mony?.text = data

        }
    }

    override fun shouldConfigureToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun onClick(v: View?) {
        when(v){
            btn_charge_mony ->{
                val bundle = Bundle()
                // The button's current label goes under the MODEL key, and the payment address
                // goes under SCANMODEL.
                bundle.putString(Constant.PassingKeys.MODEL,btn_charge_mony.text.toString())
                // A trailing "api/" is cut from the endpoint before "payment/android/" is added.
                // With language "en" and user id 42, the address ends in "payment/android/en/42";
                // an endpoint without that suffix is used whole.
                bundle.putString(Constant.PassingKeys.SCANMODEL, StringBuilder(ApiClient.ENDPOINT.removeSuffix("api/")+"payment/android/")
                        .append(preferancesHelper.language).append("/")
                        .append(preferancesHelper.getUserData()?.id).toString())
                onStartActivity(this@WalletActivity,WebViewActivity(),bundle)

            }
        }


    }

}
