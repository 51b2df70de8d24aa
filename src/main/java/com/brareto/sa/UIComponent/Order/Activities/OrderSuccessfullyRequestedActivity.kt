/*
 * Confirmation screen shown after an order is requested. Each way out starts HomeActivity. The
 * home button sets Cash.isOrder to false and the requests button sets it to true before starting
 * it.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.local.Cash

class OrderSuccessfullyRequestedActivity : ParentActivity() {
    override fun shouldHideKeyboard(): Boolean = false

    override fun onContentReady() {

    }

    override fun shouldConfigureToolbar(): Boolean = false

    override fun isFullScreen(): Boolean  = false

    override fun getLayoutId(): Int = R.layout.activity_order_successfully_requested


    override fun onClick(v: View?) {

    }

    /**
     * Back runs the parent handling and then starts HomeActivity, leaving Cash.isOrder as it was.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startBaseActivity(this, HomeActivity())
    }
    @OnClick(R.id.btn_home)
    fun backHome() {
        Cash.isOrder = false
        startBaseActivity(this, HomeActivity())
    }
    @OnClick(R.id.btn_my_request)
    fun backRequsets() {
        Cash.isOrder = true
        startBaseActivity(this, HomeActivity())
    }

}
