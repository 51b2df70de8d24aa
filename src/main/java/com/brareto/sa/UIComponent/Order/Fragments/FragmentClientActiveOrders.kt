/*
 * Lists the client's active orders and routes taps on them. onGetData fetches from
 * ordersRepository on every resume, on swipe refresh and after the cancel dialog confirms, and
 * replaces both models and the adapter's rows with the result. A tapped open order goes to its
 * offers screen when it has bids and to OrderMessageDialog when it has none; any other status
 * opens the order's chat. initViews must have created mAdapter before onGetData runs.
 */
package com.brareto.sa.UIComponent.Order.Fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Components.OrderMessageDialog
import com.brareto.sa.UIComponent.Order.Controllers.AdapterClientOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentClientActiveOrders  : BaseFragment() , OnItemClickListener {

    override fun initViews(view: View) {

        // Starts empty; rows arrive only through onGetData.
        mAdapter = AdapterClientOrders(context!!, arrayListOf())
        mAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler)!!.runLayoutAnimation()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener {
            onGetData()
        }
    }

    /**
     * Holds the same list last given to mAdapter, so a tapped position indexes the row the user
     * saw.
     */
    lateinit var models: MutableList<OrderDetailsModel>
    lateinit var mAdapter: AdapterClientOrders

    override fun onClick(view: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }


    override fun onItemClick(view: View, position: Int) {

        // This is an exact string match: any status other than "open" goes to the chat branch.
        if(models[position].status == "open"){
            // For example, num_bids 3 opens the offers list keyed by order id, while 0 offers
            // cancellation instead.
            if (models[position].num_bids > 0) {
                onStartActivity(
                    this.context,
                    AllOffersActivityActivtiy(),
                    Bundle().apply { putString(Constant.PassingKeys.MODEL, "${models[position].id}") }
                )
            } else {
                // Passes this fragment so the dialog can call onGetData after cancelling.
                OrderMessageDialog(activity!!,models[position],this@FragmentClientActiveOrders).show(childFragmentManager, Constant.PassingKeys.MODEL)

            }
        }else{
            onStartActivity(
                this.context,
                ChatOrderActivity(),
                Bundle().apply { putString(Constant.PassingKeys.MODEL, "${models[position].conversationId}") }
            )
        }


    }

    fun onGetData(){
        // These are set before the coroutine starts, so the spinner shows and the state view hides
        // at once.
        requireView().findViewById<LinearLayout>(R.id.mProgress)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.mState)!!.visibility = View.GONE
        scope.launch (Dispatchers.Main){
            requireView().findViewById<LinearLayout>(R.id.mProgress)?.setVisibility(true)
            requireView().findViewById<LinearLayout>(R.id.mState)?.setVisibility(false)
            val orders = ordersRepository.onGetActiveOrders()
            // Stops the pull-to-refresh indicator for both outcomes.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
            requireView().findViewById<LinearLayout>(R.id.mProgress)?.setVisibility(false)
            // An empty result clears the adapter and models, so no row from an earlier load stays
            // on screen.
            if (orders.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.mState)?.setVisibility(true)
                models = mutableListOf()
                mAdapter.updateAll(models)

            } else {
                models = orders as MutableList<OrderDetailsModel>
                mAdapter.updateAll(models)


            }
        }
    }
    /**
     * Reloading on each resume shows changes made on the offers or chat screens when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        onGetData()

    }
}
