/*
 * Shows the user's notifications in a paged list that refreshes from the first page whenever the
 * fragment resumes or the user swipes to refresh, and appends the next page once the list is
 * scrolled to its end. onGetNotifications, the scroll listener and loadMoreItems share the paging
 * state page_number, isLoading and isLastPage. mModels holds the same rows as the adapter, so a
 * position means the same notification in both. Tapping a row opens the screen that matches the
 * notification's key, and deleting a row first removes it on the server.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.R
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Home.Controller.NotificationAdapter
import com.brareto.sa.UIComponent.Home.Util.onStartChatActivity
import com.brareto.sa.UIComponent.Offers.Components.OfferDetailsDialog
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import kotlinx.android.synthetic.main.fragment_more_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationsFragment : BaseFragment(), OnItemClickListener, RemoveItemListner {


    /**
     * Holds the same rows as the adapter, indexed by adapter position; it is replaced on a
     * first-page load and extended by later pages.
     */
    var mModels: MutableList<NotificationModel>? = null
    lateinit var adapter: NotificationAdapter
    /**
     * The last page requested; a first-page load resets it to 1 and each load-more adds 1 before
     * fetching.
     */
    var page_number = 1
    /**
     * True while a request is in flight, so the scroll listener does not start a second load.
     */
    var isLoading = false
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Set once a page returns fewer than 10 rows or none, which stops further load-more requests
     * until the next refresh.
     */
    var isLastPage = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_recycler
    }

    /**
     * The adapter starts empty; onResume calls onGetNotifications, which fills it.
     */
    override fun initViews(view: View) {
        mModels = ArrayList()
        adapter = NotificationAdapter(context, ArrayList())


        recycler.addOnScrollListener(recyclerViewOnScrollListener)
        // The cast expects the recycler to already have a LinearLayoutManager from its layout, and
        // the scroll listener reads item positions through it.
        layoutManager = recycler.layoutManager as LinearLayoutManager


        adapter.setOnItemClickListener(this)
        adapter.setListner(this)
        recycler.setAdapter(adapter)

        recycler.runLayoutAnimation()


        swiperefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onGetNotifications()

            }
        })
    }

    override fun onClick(view: View) {
    }

    /**
     * Runs on the main dispatcher, so the progress dialog stays up for the whole delete request.
     */
    override fun onDeleteClick(position: Int) {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val response = userRepositry.onDeleteNotification(mModels?.get(position)?.id)
            hideProgressDialog()
            // Only a deleted notification leaves the list. Removing at the same position from both
            // the adapter and mModels keeps their indices aligned for later onItemClick calls.
            if (response != null) {
                adapter.Delete(position)
                mModels?.removeAt(position)
            }

        }
    }

    /**
     * Starts paging again from page 1 and replaces the whole list rather than appending to it.
     */
    fun onGetNotifications() {
        scope.launch() {
            page_number = 1;
            isLastPage = false;
            isLoading = true

            mProgress.setVisibility(true)
            mState?.setVisibility(false)
            val response = userRepositry.onGetNotification(page_number)
            // Cleared once the answer arrives, so the scroll listener can ask for the next page.
            isLoading = false
            mProgress?.visibility = View.GONE
            swiperefresh?.isRefreshing = false

            if (response != null)
                if (!response.isEmpty()) {
                    // A page of 10 rows counts as full; for example, 7 rows mean no later page
                    // exists.
                    if (response.size < 10)
                        isLastPage = true;
                    mModels = response as MutableList<NotificationModel>
                    adapter.updateAll(mModels!!)
                } else {
                    isLastPage = true;
                    mState?.setVisibility(true)
                    mModels = ArrayList()
                    adapter.updateAll(mModels!!)
                }
            else mState?.setVisibility(true)
        }

    }

    /**
     * Rows whose order is finished, and keys not listed here, do nothing. applyBid with a nonzero
     * conversation_id, agreeBid and the order-progress keys leave the when and open the chat.
     */
    override fun onItemClick(view: View, position: Int) {
        if (mModels!![position].order_status != "finished") mModels!![position].key.let {
            if (it != null) {
                when (it) {
                    "newOrder" -> {
                        // A newOrder notification opens the waiting-orders screen only for
                        // delegate users; other users get no action.
                        if (preferancesHelper.userData!!.isDelegate!!) {
                            val intent = Intent(activity, ActivityWaitingOrders::class.java)
                            startActivity(intent)
                        }
                        return
                    }
                    "applyBid" -> {
                        // A bid with no conversation yet (id 0) is shown in the offer dialog;
                        // otherwise the code falls through to open its chat.
                        if (mModels!![position].conversation_id == 0) {
                            OfferDetailsDialog(activity!!, mModels!![position].data?.bid_id).show(
                                childFragmentManager, Constant.PassingKeys.MODEL
                            )
                            return
                        }
                    }
                    "agreeBid" -> {

                    }
                    "reachedStore", "reachedLocation", "receiveTheRequest", "gotTheOrder", "gotCash", "changePayment", "order_cash" -> {

                    }
                    "disagreeBid" -> {
                        val intent = Intent(
                            activity, WaitingOrderClientInfoActivity::class.java
                        )
                        intent.putExtra(
                            Constant.PassingKeys.MODEL, mModels!![position].data?.order_id
                        )

                        startActivity(intent)
                        return
                    }

                    "newStoreOrder" -> {
                        val bundle = Bundle()
                        bundle.putInt(
                            Constant.PassingKeys.MODEL, mModels!![position].data?.let {
                                it.place_id!!
                            }!!
                        )
                        bundle.putBoolean("isDelever", true)
                        // Opens the place screen for the notification's place_id, with the
                        // isDelever flag set to true.
                        context.onStartActivity(ActivitySpecialPlace(), bundle)
                        return
                    }
                    else -> return
                }

                // The conversation id is passed as a string, built by joining it to an empty
                // string.
                onStartChatActivity(
                    activity, "" + mModels!![position].conversation_id
                )
            }
        }
    }

    val recyclerViewOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Loads more when the last row is visible. With 10 rows, the first visible row at
            // position 4 and 6 rows visible, 6 + 4 >= 10, so page 2 is requested.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount: Int = layoutManager.childCount
                val totalItemCount: Int = layoutManager.itemCount
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage) {

                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= page_number) {
                        // The increment comes before loadMoreItems because that call reads
                        // page_number as the page to fetch.
                        page_number++
                        progress_more.visibility = View.VISIBLE
                        loadMoreItems()

                    }
                }
            }
        }

    /**
     * Asks for the page that page_number now holds and appends the result to the rows already
     * shown.
     */
    private fun loadMoreItems() {
        scope.launch() {
            isLoading = true
            val response = userRepositry.onGetNotification(page_number)
            isLoading = false
            progress_more.setVisibility(false)
            if (!response.isNullOrEmpty()) {
                if (response.size < 10) isLastPage = true
                // Each next page is appended to mModels and the adapter, as PlacesAtivity does.
                mModels?.addAll(response)
                adapter.InsertAll(response)
            } else {
                isLastPage = true;
                // The empty-state view appears only when no rows were loaded at all, so an empty
                // later page leaves the list as it is.
                mState?.setVisibility(mModels.isNullOrEmpty())
            }


        }


    }

    /**
     * Reloads the first page on each resume, so the list is current after returning from any
     * screen it opened.
     */
    override fun onResume() {
        super.onResume()
        onGetNotifications()
    }

}
