/*
 * Binds each order detail to a chat-style row. Every row shows the avatar from image_url, then
 * shows either the image view or the text view, depending on whether the detail's type is "image".
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.Details

import kotlinx.android.synthetic.main.recycler_chat.view.*

/** The order's detail rows (text or image), shown as chat rows from the client whose avatar is [image_url]. */
class OrderDetialsAdapter(context: Context, data: MutableList<Details>) : ParentRecyclerAdapter<Details>(context, data) {
    // Read during binding, so a new value shows only on rows bound after it is set.
    var image_url: String? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParentRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_chat, parent, false))

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        viewHolder.containerView.iv_avatar.loadImageFromUrl(image_url)
        // Any other type, including a null one, is shown as text.
        val isImage = data[position].type == "image"
        // Both views are set on every bind because a recycled row may still have the other kind's
        // visibility.
        viewHolder.containerView.iv_image.setVisibility(isImage)
        viewHolder.containerView.tv_message.setVisibility(!isImage)
        if (isImage) viewHolder.containerView.iv_image.loadImageFromUrl(data[position].value)
        else viewHolder.containerView.tv_message.text = data[position].value
    }
}
