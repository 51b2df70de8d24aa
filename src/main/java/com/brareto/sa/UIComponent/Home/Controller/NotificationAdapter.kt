/*
 * Shows notifications as rows with a title and a message. Whole-row clicks go to the adapter's
 * item click listener through the holder. Each row's delete icon reports its current adapter
 * position to the RemoveItemListner given to setListner.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import kotlinx.android.synthetic.main.recycler_notification.view.*

class NotificationAdapter(context: Context?, data: MutableList<NotificationModel>) :
    ParentRecyclerAdapter<NotificationModel>(context, data) {
    // Null until setListner is called, so delete taps before then are dropped.
    private var mListner: RemoveItemListner? = null

    fun setListner(listner: RemoveItemListner) {
        mListner = listner
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        holder.containerView.tv_notification_title.text = model.title
        holder.containerView.tv_notification_message.text = model.message
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_notification, parent, false)
        return ParentRecyclerViewHolder(v).apply {
            setOnItemClickListener(itemClickListener)
            setClickableRootView(v)
            // adapterPosition is read when the tap happens, so it still matches the row after
            // items above it are added or removed.
            v.iv_delete_notification.setOnClickListener { mListner?.onDeleteClick(adapterPosition) }
        }
    }
}
