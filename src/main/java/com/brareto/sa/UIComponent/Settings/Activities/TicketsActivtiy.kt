/*
 * A tapped row opens TicketDeatilsActivtiy, which gets the ticket id as an int under the model
 * key. The adapter is built once in onContentReady. onResume replaces its contents with each
 * fetch, so it relies on that adapter already existing.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Controller.TicketsAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import kotlinx.android.synthetic.main.activity_list_screen.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The user's complaint tickets; a row opens its details. Reloaded on resume, as a ticket may have changed there. */
class TicketsActivtiy : ParentActivity(), OnItemClickListener {
    private lateinit var mAdapter: TicketsAdapter

    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_list_screen

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.complaints_list))
        mAdapter = TicketsAdapter(this, mutableListOf())
        mAdapter.setOnItemClickListener(this)
        recycler_list.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        scope.launch(Dispatchers.Main) {
            val tickets = userRepositry.getAllTickets()
            progress_list.setVisibility(false)
            // A null or empty result shows the empty message. A later non-empty load hides it
            // again.
            tv_empty_list.setVisibility(tickets.isNullOrEmpty())
            mAdapter.updateAll(tickets.orEmpty())
        }
    }

    override fun onItemClick(view: View, position: Int) {
        onStartActivity(this, TicketDeatilsActivtiy(), Bundle().apply {
            // The id is read from the adapter's data at the tapped position.
            putInt(Constant.PassingKeys.MODEL, mAdapter.data[position].id)
        })
    }

    override fun onClick(v: View?) {
    }
}
