/*
 * The store-wide name and icon are kept apart from the branch records. setNameAndIcon pushes them
 * in and redraws every row, and each bind pairs them with that branch's address. A listener set
 * through setItemClickListener reaches only holders created after the call, because
 * onCreateViewHolder gives each holder the listener value of that moment.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche
import kotlinx.android.synthetic.main.recycler_branch.view.*

/** A store's branches: every row shows the store's name and icon with the branch's address. */
class BranchesAdapter(context: Context, data: MutableList<Branche>) : ParentRecyclerAdapter<Branche>(context, data) {
    private var mName: String? = null
    private var mIcon: String? = null

    // This can run before or after the data arrives. Until it runs, rows bind with a null name and
    // a null icon url.
    fun setNameAndIcon(name: String?, icon: String?) {
        mName = name
        mIcon = icon
        // Every row reads these two fields, so all rows are rebound rather than one item.
        notifyDataSetChanged()
    }

    // Another JVM name: setItemClickListener is already the setter of the inherited itemClickListener.
    @JvmName("onSetItemClickListener")
    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        holder.containerView.iv_branch_icon.loadImageFromUrl(mIcon)
        holder.containerView.tv_branch_name.text = mName
        holder.containerView.tv_branch_address.text = data[position].address
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_branch, parent, false)
        return ParentRecyclerViewHolder(v).apply {
            setOnItemClickListener(itemClickListener)
            setClickableRootView(v)
        }
    }
}
