/*
 * Lists the delegate's finished orders. initViews sets up an empty adapter and pull-to-refresh.
 * onGetData runs on each onResume and each swipe: it fetches the orders on the main dispatcher and
 * replaces the adapter's rows, turning the progress and empty-state views on and off around the
 * fetch.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Controller.AdapterDelegateOrders
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.android.synthetic.main.fragment_recycler.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The delegate's delivered orders; like the client's finished orders, rows are not tappable. */
class FragmentDelegateFinishOrders : BaseFragment() {

    /**
     * Set in initViews; onGetData reads it, so initViews must run before the first fetch.
     */
    lateinit var mAdapter: AdapterDelegateOrders

    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun initViews(view: View) {
        mAdapter = AdapterDelegateOrders(requireContext(), ArrayList())
        view.recycler.adapter = mAdapter
        view.recycler.runLayoutAnimation()
        view.swiperefresh.setOnRefreshListener { onGetData() }
    }

    override fun onClick(view: View) {
    }

    fun onGetData() {
        // The repository call suspends, and launching on Main keeps the view updates after it on
        // the UI thread.
        scope.launch(Dispatchers.Main) {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            val orders = delegateRepositry.onGetFinishOrders()
            // The ?. calls skip these views when they are null, as when the view has gone before
            // the fetch returns.
            swiperefresh?.isRefreshing = false
            mProgress?.setVisibility(false)
            // A null or empty result shows the empty state, and orEmpty then clears the rows
            // instead of keeping the old ones.
            mState?.setVisibility(orders.isNullOrEmpty())
            mAdapter.updateAll(orders.orEmpty())
        }
    }

    override fun onResume() {
        super.onResume()
        onGetData()
    }
}
