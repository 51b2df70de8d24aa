/*
 * Shows the cached addresses from Cash.mAddressesData at once, then refreshes them from the
 * server. onLoad is the shared path for loading and deleting: it runs a repository call on the
 * main dispatcher and, when the list is not null, writes it to the cache and replaces the
 * adapter's rows. onItemClick tells a delete-icon tap from a row tap by the clicked view's id.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash

import kotlinx.android.synthetic.main.dialog_addresses.view.*
import kotlinx.android.synthetic.main.recycler_addresse.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The saved addresses: picking one answers onGetPosition(address, true), "new place" answers
 * onGetPosition(null, false) so the caller opens the map. Rows can be removed.
 */
class AddresseDialog(var listner: onGeSelectionListner) : BaseDialog(), OnItemClickListener {
    /**
     * Set in initViews before the first onLoad, which updates it after its request.
     */
    lateinit var mAdapter: AddressesAdapter

    override fun getLayoutId() = R.layout.dialog_addresses

    override fun initViews(view: View) {
        // toMutableList gives the adapter its own copy, so changes to its rows do not change the
        // cached list.
        mAdapter = AddressesAdapter(context, Cash.mAddressesData.orEmpty().toMutableList())
        mAdapter.setOnItemClickListener(this)
        view.rv_addresses.adapter = mAdapter
        view.btn_new_place.setOnClickListener(this)
        onLoad { userRepositry.onAllAddresse() }
    }

    /**
     * A null result leaves both the cache and the rows as they were.
     */
    private fun onLoad(call: suspend () -> List<AddresseModel>?) = scope.launch(Dispatchers.Main) {
        showProgress()
        val result = call()
        hideProgress()
        if (result != null) {
            Cash.mAddressesData = result
            mAdapter.updateAll(result)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val model = mAdapter.data[position]
        // The delete call's answer goes through onLoad like a fresh list, so the rows become
        // whatever list it returns.
        if (view.id == R.id.iv_delete) {
            // A null id is passed as null, not as the text "null".
            onLoad { userRepositry.onRemoveAddresse(model.id?.toString()) }
        } else {
            listner.onGetPosition(model, true)
            dismiss()
        }
    }

    override fun onClick(v: View?) {
        listner.onGetPosition(null, false)
        dismiss()
    }

    class AddressesAdapter(context: Context?, data: MutableList<AddresseModel>) : ParentRecyclerAdapter<AddresseModel>(context, data) {
        override fun getItemCount(): Int = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ParentRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_addresse, parent, false)).apply {
                onItemClickListener = itemClickListener
                setClickableRootView(itemView)
                // onItemClick tells this icon from the row by its id, R.id.iv_delete.
                setClickableRootView(itemView.iv_delete)
            }

        override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
            viewHolder.containerView.tv_name.text = data[position].name
            viewHolder.containerView.tv_addresse.text = data[position].address
        }
    }
}
