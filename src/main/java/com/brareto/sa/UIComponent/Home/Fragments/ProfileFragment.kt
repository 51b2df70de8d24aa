/*
 * Shows the signed-in user's profile. Each time the screen resumes, it fetches the profile through
 * the user repository, saves it in preferancesHelper and fills the avatar, name, rating, balance
 * and counters. Taps on the registered views arrive in onClick, which opens settings, comments or
 * the wallet, shows a coupon dialog, opens browser links, or opens a web view for charging. The
 * Telegram and charge actions read the saved userData, so they use the last profile that was
 * stored.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Settings.Activities.CommentsActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Settings.Activities.WalletActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.UserData.UserData

import kotlinx.android.synthetic.main.fragment_profile.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileFragment: BaseFragment() {

    override fun initViews(view: View) {
        // Registers these views with the base fragment's click handling so taps reach onClick; a
        // view left out here never reaches its branch.
        onSetActionToView(bt_setting,bt_telegram,copone,btn_upgrade_delegate,ll_client_comments,charge_layout,wallet_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile
    }

    override fun onClick(view: View) {
        // The clicked view is matched by reference against each synthetic view; an unmatched view
        // does nothing.
        when (view) {
            bt_setting ->{
               context.onStartActivity(SettingsActivity(), null)
            }

            ll_client_comments ->{
                context.onStartActivity(CommentsActivity(), null)
            }

            btn_upgrade_delegate ->{
                // The delegation page URL ends with the stored language code.
                Util.onOpenBrowser(context!!,"https://service.example/delegation/"+preferancesHelper.language)
            }
            bt_telegram ->{
                Util.onOpenBrowser(context!!,preferancesHelper.userData?.telegram)
            }

            copone ->{
                AddCouponDialog().show(childFragmentManager, Constant.PassingKeys.MODEL)
            }
            charge_layout ->{
                var bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL,getString(R.string.charge_mony))
                // The payment URL is the API endpoint with a trailing "api/" removed, then the
                // language and user id, e.g. ".../api/" with language "ar" and id 7 gives
                // ".../payment/android/ar/7".
                bundle.putString(Constant.PassingKeys.SCANMODEL,ApiClient.ENDPOINT.removeSuffix("api/")+"payment/android/"+preferancesHelper.language+"/"+
                        preferancesHelper.userData?.id)
                context.onStartActivity(WebViewActivity(), bundle)
            }

            wallet_layout ->{
                context.onStartActivity(WalletActivity(), null)
            }
        }
    }

    fun onGetData() {
        // Runs on the main dispatcher, so the dialog and the views are touched on the UI thread
        // while onGetProfileData suspends; the dialog is hidden once the call returns, before the
        // data is applied.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val user = userRepositry.onGetProfileData()
            hideProgressDialog()
            onInitialData(user)

        }
    }

    fun onInitialData(userModel: UserData?) {
        // A failed fetch keeps the cached user and the screen as they are.
        if (userModel == null) return
        preferancesHelper.userData = userModel
        loadImageFromUrl(civ_avatar,userModel?.avatar)
        tv_user_name.text = userModel?.name
        onPrintLog(userModel.rating)
        // A null rating leaves the rating bar unchanged.
        userModel.rating?.toFloat()?.let { rating_bar.rating = it }
        // The Telegram button shows only while the profile has a link.
        setVisibility(bt_telegram, !userModel.telegram.isNullOrEmpty())
        // Each amount is followed by a tab and the currency string.
        mValue.text = "${userModel.balance}\t${getString(R.string.sar)}"
        total_bills.text = "${userModel.total_bills}\t${getString(R.string.sar)}"
        total_taxes.text = "${userModel.total_delivery_fees}\t${getString(R.string.sar)}"
        order_count.text = "${userModel.num_orders}"
        mtotla_reviews.text = "${userModel.num_comments}"

        // The delegate flag is compared with the text "true"; any other value shows the upgrade
        // button.
        if (userModel.delegate.equals("true")){
            setVisibility(btn_upgrade_delegate, false)
        }else{
            setVisibility(btn_upgrade_delegate, true)
        }

    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from settings, the wallet or the web view
        // refreshes the figures.
        onGetData()
    }
}
