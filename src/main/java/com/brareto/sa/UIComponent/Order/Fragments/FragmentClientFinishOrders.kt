/*
 * Loads the user's finished orders and shows them in a recycler list. It reloads them each time
 * the fragment resumes and on every pull-to-refresh. initViews gives the recycler an empty adapter
 * once. onGetData then runs a coroutine on the main dispatcher: it shows progress, fetches the
 * orders and swaps the adapter's contents for the result.
 */
package com.brareto.sa.UIComponent.Order.Fragments

import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Controllers.AdapterClientOrders
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentClientFinishOrders : BaseFragment() {

    /**
     * The list last handed to the adapter. It is assigned only inside onGetData's coroutine, so
     * reading it before the first load finishes throws.
     */
    lateinit var models:MutableList<OrderDetailsModel>
    lateinit var mAdapter: AdapterClientOrders


    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun onClick(view: View) {

    }

    override fun initViews(view: View) {
        // The adapter starts empty and is filled only by onGetData.
        mAdapter = AdapterClientOrders(context!!, mutableListOf())
        recycler.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        swiperefresh.setOnRefreshListener {
            onGetData()
        }

    }

    override fun onResume() {
        super.onResume()
        // The list reloads whenever the screen comes back into view, not just on first display.
        onGetData()
    }


    fun onGetData() {
        mProgress?.visibility = View.VISIBLE
        mState?.visibility = View.GONE
        scope.launch(Dispatchers.Main) {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)

            val finishOrders = ordersRepository.onGetFinishOrders()

            // Both refresh indicators are cleared whether or not the fetch returned data, so the
            // spinner never stays on.
            swiperefresh?.isRefreshing = false
            mProgress?.setVisibility(false)
            // A null or empty result shows the empty-state view and clears the adapter.
            if (finishOrders.isNullOrEmpty()) {
                mState?.setVisibility(true)
                models = mutableListOf()
                mAdapter.updateAll(models)
            } else {
                models = finishOrders as MutableList<OrderDetailsModel>

                mAdapter.updateAll(models)
            }
        }
    }


}
