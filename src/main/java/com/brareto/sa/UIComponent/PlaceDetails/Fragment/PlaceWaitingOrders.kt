/*
 * Shows the orders waiting at one place and lets the user open one. The repository is queried with
 * store_id, place_id, place_ref and the saved lat/lang. initViews runs the first load, and
 * pull-to-refresh runs it again. Each load replaces both models and the adapter's rows, so a
 * tapped position reads the list that is on screen.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Controller.NearOrderAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaceWaitingOrders : BaseFragment() , OnItemClickListener {

    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var mAdapter: NearOrderAdapter
    /**
     * onItemClick reads a row by its adapter position from this list, so it has to stay in step
     * with what the adapter shows.
     */
    var models:MutableList<NearOrderModel> = ArrayList()
    /**
     * These three values are passed to the repository as they are and may be null. They are read
     * when initViews starts the first load, so a value set after that is only used on the next
     * refresh.
     */
    var store_id:Int? = null
    var place_id:String? = null
    var place_ref:String? = null
    override fun initViews(view: View) {
        // The adapter starts empty and gets its rows from onGetData.
        mAdapter = NearOrderAdapter(context!!,ArrayList())
        mLayoutManager = LinearLayoutManager(activity)
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        onGetData()
        swiperefresh!!.setOnRefreshListener {

           onGetData()
        }
    }

    override fun getLayoutId(): Int {

        return  R.layout.fragment_recycler
    }


   fun onGetData(){
        // The repository call runs inside this coroutine, so the progress indicator stays visible
        // until it returns.
        scope.launch(Dispatchers.Main) {
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val data = delegateRepositry.onGetWaitingPlaceOrders(store_id ,place_id , place_ref , preferancesHelper.lat , preferancesHelper.lang)
            // This stops the refresh spinner after the first load as well as after a
            // pull-to-refresh.
            swiperefresh?.isRefreshing = false
            mProgress?.setVisibility(false)
            // A null or empty result shows the empty state and clears the previous rows from the
            // adapter and models.
            if (data.isNullOrEmpty()){
                mState?.setVisibility(true)
                models = mutableListOf()
                mAdapter.updateAll(models)
            }
            else{
                // The returned list becomes models and is passed to the adapter, so taps read the
                // same rows that are shown.
                models = data as MutableList<NearOrderModel>

                mAdapter.updateAll(models!!)
            }
        }
    }

    override fun onClick(view: View) {

        }

    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            // Delegates open the client info screen for the tapped order. Other users are sent to
            // a web page in their saved language.
            if (preferancesHelper.userData?.isDelegate!!) {
                val  bundle=  Bundle()
                // The order id is turned into text for the MODEL key. For example, id 42 is stored
                // as "42".
                bundle.putString(Constant.PassingKeys.MODEL ,  StringBuilder().append(models!![position].id).toString())
                context!!.onStartActivity(WaitingOrderClientInfoActivity(),bundle)

            }else{
                Util.onOpenBrowser(context!!, "https://webportal.example/delegation/${preferancesHelper.language}")

            }
        }
    }

}
