/*
 * Click listeners are set once per holder and find their item through adapterPosition when tapped.
 * onBindViewHolder sets only the image and the delete button's visibility from isRemove.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.Utils.Extentions.setVisibility

import kotlinx.android.synthetic.main.recycler_order_image.view.*

/**
 * Thumbnails of picked image paths or image URLs. Each has a delete button that reports to the
 * RemoveItemListner, unless setRemove(true) hides the buttons (read-only lists such as a ticket's).
 */
class ImagesAdapter(context: Context, data: ArrayList<String>) : ParentRecyclerAdapter<String>(context, data) {
    private var listner: RemoveItemListner? = null
    // When true, the delete buttons are hidden.
    private var isRemove = false

    fun setListner(listner: RemoveItemListner) {
        this.listner = listner
    }

    fun setRemove(remove: Boolean) {
        isRemove = remove
        // Rebinds every row so rows already on screen pick up the new visibility.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParentRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_order_image, parent, false)).apply {
            // With no listener set, a delete tap does nothing. The adapter does not remove the
            // item from data; it only reports the position.
            containerView.iv_delete.setOnClickListener { listner?.onDeleteClick(adapterPosition) }
            // The tapped row's string is looked up when the tap happens, so it matches the row's
            // current item.
            containerView.iv_image.setOnClickListener { onStartPhotoViewActivity(context, data[adapterPosition]) }
        }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        viewHolder.containerView.iv_image.loadImageFromUrl(data[position])
        viewHolder.containerView.iv_delete.setVisibility(!isRemove)
    }
}
