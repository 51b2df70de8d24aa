/*
 * Lists the delegate's active orders and reloads them from the delegate repository on every resume
 * and on swipe-to-refresh. initViews creates the adapter with an empty list and routes item taps
 * back to this fragment. onGetData fetches the orders in a main-dispatcher coroutine, toggles the
 * progress and state views, and replaces the adapter contents. A tap opens the chat screen for the
 * tapped order, looking it up in the list from the last fetch.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.os.Bundle
import android.view.View

import com.brareto.sa.R
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Delegate.Controller.AdapterDelegateOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.android.synthetic.main.fragment_recycler.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentDelegateActiveOrders : BaseFragment() ,OnItemClickListener {

    lateinit var mAdapter: AdapterDelegateOrders
    /**
     * Reassigned by each completed fetch and handed to the adapter, so row positions in
     * onItemClick index into this same list.
     */
    lateinit var models : List<OrderModel>

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun initViews(view: View) {

        // Starts with no items; the fetch triggered from onResume fills it.
        mAdapter = AdapterDelegateOrders(context!!,ArrayList())
        mAdapter.setOnItemClickListener(this)
        requireView().recycler.adapter = mAdapter
        requireView().recycler.runLayoutAnimation()

        requireView().swiperefresh.setOnRefreshListener {

        onGetData()
        }

    }

    override fun onClick(view: View) {

    }

    fun onGetData(){

        mProgress!!.visibility = View.VISIBLE
        mState!!.visibility = View.GONE

        scope.launch(Dispatchers.Main) {

            mProgress?.setVisibility(true)
            mState?.setVisibility(false)

            val orders=delegateRepositry.onGetActiveOrders()

            // Stops the swipe spinner whether the fetch was started by a swipe or by onResume.
            swiperefresh?.isRefreshing=false
            mProgress?.setVisibility(false)
            // A null or empty result shows the state view and clears the adapter's previous items.
            if (orders.isNullOrEmpty()) {
                mState?.setVisibility(true)
                models = listOf()
                mAdapter.updateAll(models)
            } else
            {
                models = orders as MutableList<OrderModel>
                mAdapter.updateAll(models)
            }

        }

    }

    override fun onItemClick(view: View, position: Int) {

        val b=Bundle()
        // The chat screen receives the order's conversation id as a string under the MODEL key.
        b.putString(Constant.PassingKeys.MODEL,models.get(position).conversationId.toString())
        onStartActivity(context,ChatOrderActivity(),b)


    }

    /**
     * Runs on every resume, so returning from the chat screen reloads the list.
     */
    override fun onResume() {
        super.onResume()
        onGetData()
    }

}
