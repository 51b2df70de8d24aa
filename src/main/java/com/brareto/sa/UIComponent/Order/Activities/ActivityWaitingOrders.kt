/*
 * Lists orders near the user's saved location and lets the user open one. onContentReady attaches
 * an adapter that starts empty and calls onGetData, which runs again on every swipe-to-refresh.
 * onGetData queries the delegate repository with the stored lat and lang, toggles the progress and
 * empty-state views, and replaces models. onItemClick indexes models by the tapped position.
 * Delegates open the order's detail screen, and other users are sent to a web page.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.getDelegateRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Controller.NearOrderAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityWaitingOrders : ParentActivity(), OnItemClickListener {
    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    lateinit var mAdapter: NearOrderAdapter
    internal lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Holds the same list last passed to the adapter, so a tapped position maps to the matching
     * order; it is replaced on each load, not mutated.
     */
    var models: MutableList<NearOrderModel> = mutableListOf()
    override fun onContentReady() {
        setToolbarTitle(getString(R.string.near_orders))
        mAdapter = NearOrderAdapter(this, mutableListOf<NearOrderModel>())
        mLayoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemClickListener(this)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        if (recycler != null) {
            recycler.setAdapter(mAdapter)
        }
        findViewById<RecyclerView>(R.id.recycler).runLayoutAnimation()
        // The first load starts right after the adapter is attached, so results land in an adapter
        // that is already on screen.
        onGetData()
        var mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swiperefresh)

        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onGetData()
            }
        })
    }

    fun onGetData() {
        // Launched on the main dispatcher, so the view updates after the repository call run on
        // the UI thread.
        scope.launch(Dispatchers.Main) {
            // Shows progress and hides the empty state before the request, so an earlier empty
            // message doesn't stay visible during a reload.
            findViewById<LinearLayout>(R.id.mProgress).setVisibility(true)
            findViewById<LinearLayout>(R.id.mState).setVisibility(false)
            val data =
                getDelegateRepositry().onGetNearPlaces(
                    preferancesHelper.lat.toDouble(),
                    preferancesHelper.lang.toDouble()
                )


            // Stops the refresh spinner for both the first load and later pull-to-refresh loads.
            findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setRefreshing(false)

//We need to turn off the progress bar
            findViewById<LinearLayout>(R.id.mProgress).setVisibility(false)
            // On a null or empty result the empty-state view is shown and models and the adapter
            // are cleared.
            if (data.isNullOrEmpty()) {

                findViewById<LinearLayout>(R.id.mState).setVisibility(true)
                models = mutableListOf()
                mAdapter.updateAll(models)
            } else {
                // Assumes the repository's list can be treated as a MutableList of NearOrderModel.
                models = data as MutableList<NearOrderModel>
                mAdapter.updateAll(models)
            }
        }
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler
    }

    /**
     * Required by the parent activity and left without behaviour.
     */
    override fun onClick(view: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            // The user's delegate flag from stored user data decides which screen is opened.
            if (preferancesHelper.userData?.isDelegate!!) {
                var bundle = Bundle()
                // Passes the order id as a string under the MODEL key, so an id of 42 becomes
                // "42".
                bundle.putString(Constant.PassingKeys.MODEL, "" + models.get(position).id)
                onStartActivity(this, WaitingOrderClientInfoActivity(), bundle)

            } else {
                // Non-delegates get a browser page whose path ends with the stored language
                // setting.
                Util.onOpenBrowser(
                    this,
                    "https://orders.example/delegation/" + preferancesHelper.language
                )
            }
        }
    }


}
