/*
 * Shows every offer (bid) made on one order, whose id arrives in the starting intent, and lets the
 * client accept or reject each one or cancel the order. onGetData fetches the bids into both
 * models and the adapter, and the adapter reports accept/reject taps back through onGetPosition.
 * That position indexes models, so models must match the adapter's rows. Accepting opens the
 * order's chat and closes this screen; rejecting reloads the list.
 */
package com.brareto.sa.UIComponent.Offers.Activities

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Controllers.AllOffersAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Constants.Constant.OfferAction
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OfferModel.Bid
import kotlinx.android.synthetic.main.activity_all_offers.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllOffersActivityActivtiy : ParentActivity(), onGeSelectionListner {

    override fun shouldHideKeyboard() = false
    /**
     * The adapter starts empty and gets this activity as its listener before the first fetch, so
     * rows come only from onGetData.
     */
    override fun onContentReady() {
        setToolbarTitle(getString(R.string.all_offers))
        order_id = intent.getStringExtra(Constant.PassingKeys.MODEL)
        mAdapter = AllOffersAdapter(this, ArrayList())
        recycler!!.adapter = mAdapter
        mAdapter?.listner = this
        recycler!!.runLayoutAnimation()
        onGetData()
        swiperefresh!!.setOnRefreshListener { onGetData()
        }
        btn_cancel.setOnClickListener {
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // The progress dialog is hidden and the screen closed only after the cancel call
                // returns.
                conversationRepositry.onClientCancelOrder(order_id.toInt(),0)
                hideProgressDialog()
                onBackPressed()
            }
        }
    }
    var mAdapter:AllOffersAdapter?=null
    /**
     * Read from the intent; used as text for fetching offers and parsed to Int for cancelling.
     */
    var order_id = ""



    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false


    override fun getLayoutId() = R.layout.activity_all_offers

    override fun onClick(p0: View?) {

    }

    /**
     * Sends the chosen action for the bid at this position; a null response leaves the list as it
     * is.
     */
    private fun onTakeAction(action:String,position:Int){
        scope.launch (Dispatchers.Main ){
            showProgressDialog()

            val model = ordersRepository.onRespondOffer(
                "${models?.get(position)!!.id}",action)
            hideProgressDialog()
            if (model!=null){
                if (OfferAction.AGREE == action){
                    val bundle = Bundle()
                    // The chat screen gets the response's conversation value as its MODEL extra.
                    bundle.putString(PassingKeys.MODEL,model.conversation.toString())
                    onStartActivity(ChatOrderActivity(),bundle)
                    finish()
                }else{
                    // The list is cleared and fetched again so it shows the server's current
                    // offers after a rejection.
                    mAdapter?.clearData()
                    onGetData()
                }
            }

        }
    }

    /**
     * Also stops the swipe-refresh spinner and any progress dialog, so pull-to-refresh and action
     * reloads end the same way.
     */
    fun onGetData(){
        scope.launch {
            mState.setVisibility(false)
            mProgress.setVisibility(true)
            val list = ordersRepository.onGetOffers("$order_id")
            mProgress.setVisibility(false)
            swiperefresh?.let {
                it.isRefreshing = false
            }
            hideProgressDialog()
            // A failed fetch (null) and an empty result both show the state view and clear the
            // rows.
            if (list == null || list.isEmpty()) {
                mState.setVisibility(true)
                models = listOf()
                mAdapter?.updateAll(listOf())
            } else {
                models = list
                mAdapter?.updateAll(
                    models!!
                )
            }
        }
    }
    /**
     * Kept in the same order as the adapter's rows.
     */
    internal var models: List<Bid>? = null

    /**
     * The adapter's position is cast to Int; isAccept chooses AGREE, otherwise disAGREE.
     */
    override fun <T> onGetPosition(position: T, isAccept: Boolean) {
        onTakeAction(if (isAccept) OfferAction.AGREE else OfferAction.disAGREE,position as Int)
    }
}
