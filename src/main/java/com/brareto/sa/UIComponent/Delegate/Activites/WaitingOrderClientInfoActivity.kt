/*
 * Shows one waiting order's client (name, rating, avatar) and its detail rows, and lets the
 * delegate go on to deliver it. onContentReady runs the steps in order: read the order id from the
 * intent, attach an empty OrderDetialsAdapter, fetch, then register the button. The fetch result
 * is stored in model, which is what the deliver button hands to DeliveringOrderInfoActivity.
 */
package com.brareto.sa.UIComponent.Delegate.Activites

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Controller.OrderDetialsAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.android.synthetic.main.activity_waiting_order_client_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WaitingOrderClientInfoActivity : ParentActivity() {
    override fun onContentReady() {
        setToolbarTitle(getString(R.string.order_details))
        // order_id is lateinit, so it must be assigned here before onGetData reads it.
        order_id = intent.getStringExtra(Constant.PassingKeys.MODEL)
        mChatAdapter = OrderDetialsAdapter(this, mutableListOf())
        recycler.adapter = mChatAdapter
        recycler.runLayoutAnimation()
        onGetData()
        onSetActionToView(btn_i_will_deliver_order)

    }

     lateinit var mChatAdapter: OrderDetialsAdapter



    override fun shouldHideKeyboard() = false

    override fun shouldConfigureToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_waiting_order_client_info
    companion object {
        var activity:Activity ?=null
    }
    private fun onGetData() {
        // Runs on the main dispatcher so the progress dialog and the views can be touched directly
        // around the repository call.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val result = ordersRepository.onGetOrderDetails(
                order_id, preferancesHelper.lat, preferancesHelper.lang
            )

            hideProgressDialog()
            // A null result leaves the list empty and the header unfilled.
            if (result != null) {
                onSetUiData(result)

            }
        }


    }

    internal var model: OrderDetailsModel ?=null

    /**
     * Keeps the response in model for onClick, gives the avatar URL to the adapter, then fills the
     * list and the client header.
     */
    private fun onSetUiData(response: OrderDetailsModel?) {


        model=response
        mChatAdapter.image_url=model?.avatar
        onPrintLog(response?.details)
        mChatAdapter.updateAll(response?.details as MutableList<Details>)
        name.text=model!!.username
        rating_bar.rating = model!!.rating
        avatar.loadImageFromUrl(model?.avatar)

    }

    internal lateinit var order_id: String


    /**
     * model stays null until the fetch has finished, so a tap before that passes null in the
     * bundle.
     */
    override fun onClick(v: View?) {
        when (v) {
            btn_i_will_deliver_order -> {
                val bundle = Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL, model)
                onStartActivity(this, DeliveringOrderInfoActivity(), bundle)
            }
        }
    }


}
