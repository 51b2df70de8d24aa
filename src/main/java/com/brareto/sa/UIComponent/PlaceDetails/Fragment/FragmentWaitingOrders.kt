/*
 * Lists the waiting orders for one place in a pull-to-refresh RecyclerView. initViews builds the
 * adapter, registers this fragment as its click listener and loads the first page of data. A
 * refresh gesture reloads through the same onGetData call. Each load replaces the whole list with
 * the repository's result. A tap opens the client-info screen for delegates and a web page for
 * other users. store_id, place_id and place_ref are read when a load starts, so they must be set
 * before initViews runs.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.AdapterWaitingOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentWaitingOrders : BaseFragment(), OnItemClickListener {
    // FOR DATA
    internal lateinit var mAdapter: AdapterWaitingOrders
    internal lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Holds the same items the adapter shows and is indexed by the tapped position. Each load
     * replaces it as a whole.
     */
    var models: MutableList<WaitingOrderModel> = mutableListOf()

    /**
     * Passed to the repository as it is, even when null.
     */
    var store_id: Int?= null
    var place_id: String?= null
    var place_ref: String?= null



    override fun initViews(view: View) {
        // Init RecyclerView
        mAdapter = AdapterWaitingOrders(context!!, mutableListOf())
        mLayoutManager = LinearLayoutManager(activity)
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        onGetData()
        swiperefresh!!.setOnRefreshListener { onGetData() }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun onClick(view: View) {
    }

    fun onGetData(){
        // The repository call suspends, and the view updates around it run on the main thread.
        scope.launch(Dispatchers.Main) {
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val response = ordersRepository.onGetWaitingPlaceOrders(store_id, place_id, place_ref, preferancesHelper.lat, preferancesHelper.lang)
            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)
            // On an empty or null result the empty state is shown and the adapter and models are
            // cleared, so no stale item stays on screen.
            if (response.isNullOrEmpty()){
                mState.setVisibility(true)
                models = mutableListOf()
                mAdapter.updateAll(models)

            }else{
                // The result becomes the model list itself and is then handed to the adapter.
                models = response as MutableList<WaitingOrderModel>
                mAdapter.updateAll(models)
            }

        }
    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null){
            // Throws if the user data or its isDelegate flag is null.
            if (preferancesHelper.userData?.isDelegate!!){
                val bundle = Bundle()
                // The id is passed as a string under the MODEL key; for example, id 42 is sent as
                // "42".
                bundle.putString(Constant.PassingKeys.MODEL, "" + models!![position].id)
                context!!.onStartActivity(WaitingOrderClientInfoActivity(), bundle)
            }else{
                Util.onOpenBrowser(context!!, "https://app.example/delegation/${preferancesHelper.language}")
            }

        }
    }
}
