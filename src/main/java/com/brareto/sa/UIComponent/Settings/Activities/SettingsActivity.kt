/*
 * Shows the settings menu. Each row is registered in onContentReady, and onClick matches the
 * tapped view against each row to pick an action. Most rows open another screen through
 * onStartActivity. The charge row opens a web payment page, and the share and logout rows call
 * repositories inside a coroutine wrapped in the progress dialog. Logout also clears local user
 * state and restarts at the splash screen.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.getGeneralRepositry
import com.brareto.sa.Network.Extentions.getUserRepositry
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Utilities.Util

import kotlinx.coroutines.launch

class SettingsActivity : ParentActivity() {
    override fun onClick(v: View?) {
        // Each branch compares v with a freshly looked-up view, so a row responds only if it is
        // both registered in onContentReady and listed here; an unmatched view does nothing.
        when(v){
            findViewById<TextView>(R.id.tv_about_app) ->{
                onStartActivity(this@SettingsActivity,AboutAppActivity(),null)
            }
            findViewById<TextView>(R.id.tv_charge) ->{
                val bundle = Bundle()
                // The row's own label becomes MODEL for WebViewActivity, and the payment address
                // built below becomes SCANMODEL.
                bundle.putString(Constant.PassingKeys.MODEL, findViewById<TextView>(R.id.tv_charge).text.toString())
                // The trailing "api/" is stripped from the endpoint before "payment/android/", the
                // language and the user id are appended; for example "base/api/" with language
                // "ar" and id 7 gives "base/payment/android/ar/7".
                bundle.putString(Constant.PassingKeys.SCANMODEL, ApiClient.ENDPOINT.removeSuffix("api/")+"payment/android/"+preferancesHelper.language+"/"+preferancesHelper.userData?.id)
                onStartActivity(this@SettingsActivity,WebViewActivity(), bundle)
            }
            findViewById<TextView>(R.id.tv_contact_us_setting) ->{
                onStartActivity(this@SettingsActivity,ComplaintsAndSuggestionsActivity(),null)
            }
            findViewById<TextView>(R.id.tv_edit_profile) ->{
               onStartActivity(this@SettingsActivity,EditProfileActivity(),null)
            }
            findViewById<TextView>(R.id.tv_language_setting) ->{
                onStartActivity(this@SettingsActivity,LanguageSettingActivity(),null)
            }
            findViewById<TextView>(R.id.tv_list_of_complains) ->{
                onStartActivity(this@SettingsActivity,TicketsActivtiy(),null)
            }
            findViewById<TextView>(R.id.tv_privacy) ->{
                onStartActivity(this@SettingsActivity,PrivacyActivity(),null)
            }
            findViewById<TextView>(R.id.tv_share_app) ->{
                scope.launch {
                    showProgressDialog()
                    // The share text comes from the server, and a null model means nothing is
                    // shared.
                    val model = getGeneralRepositry().onGetShareTitle()
                    hideProgressDialog()
                    model?.let {
                        Util.ShareText(this@SettingsActivity,it.share_title)
                    }
                }
            }
            findViewById<TextView>(R.id.tv_rate_setting) ->{
                Util.RateApp(this@SettingsActivity)
            }
            findViewById<TextView>(R.id.tv_usage_terms) ->{
                onStartActivity(this@SettingsActivity,UsageTermsAndConditionsActivity(),null)
            }
            findViewById<TextView>(R.id.tv_wallet) ->{
                onStartActivity(this@SettingsActivity,WalletActivity(),null)
            }
            findViewById<TextView>(R.id.tv_notification_setting) ->{
                onStartActivity(this@SettingsActivity,NotificationSettingActivity(),null)
            }
            findViewById<TextView>(R.id.tv_logout) ->{
                scope.launch {
                    showProgressDialog()
                    // The server logout runs first with the device id. Its result is not checked,
                    // so the local LogOut and the splash restart follow once the call returns,
                    // whatever it gave.
                    getUserRepositry().onLogOut(preferancesHelper.device_Id)
                    hideProgressDialog()
                    preferancesHelper.LogOut()
                    // The splash restart comes after preferancesHelper.LogOut, so the next screen
                    // starts once the local user state is cleared.
                    startBaseActivity(this@SettingsActivity, ActivitySplash())
                }
            }

        }
    }

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.settings))
        // This list of rows and the branches of the when in onClick must stay in step; adding a
        // row means adding its view both here and there.
        onSetActionToView(findViewById<TextView>(R.id.tv_about_app),findViewById<TextView>(R.id.tv_wallet),
        findViewById<TextView>(R.id.tv_charge),findViewById<TextView>(R.id.tv_contact_us_setting),
        findViewById<TextView>(R.id.tv_edit_profile),findViewById<TextView>(R.id.tv_language_setting),
        findViewById<TextView>(R.id.tv_list_of_complains),findViewById<TextView>(R.id.tv_share_app),
        findViewById<TextView>(R.id.tv_privacy),findViewById<TextView>(R.id.tv_rate_setting),
        findViewById<TextView>(R.id.tv_usage_terms),findViewById<TextView>(R.id.tv_notification_setting),
        findViewById<TextView>(R.id.tv_logout))
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }
}
