/*
 * The adapter creates the inner ViewHolder with its item click listener and casts back to it when
 * binding. Each row shows the store's icon and name, the text details one per line, and the order
 * number, delivery price and delivery time built from string resources.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.android.synthetic.main.recycler_active_order.view.*

/** The client's orders, in the same row as the delegate's orders (AdapterDelegateOrders). */
class AdapterClientOrders(context: Context, data: MutableList<OrderDetailsModel>) : ParentRecyclerAdapter<OrderDetailsModel>(context, data) {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_active_order, parent, false)
        return ViewHolder(itemLayoutView).apply { this.onItemClickListener = itemClickListener }
    }

    // Declared inner so it can read the adapter's context for the string resources.
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

        fun onBindData(model: OrderDetailsModel) {
            containerView.iv_icon.loadImageFromUrl(model.storeIcon)
            // A blank store name, such as "" or "  ", shows the special-order label instead.
            containerView.tv_name.text = if (model.storeName.isBlank()) context?.getString(R.string.special_order) else model.storeName
            // Image details are left out. With details text "milk", an image, and text "bread",
            // the row shows "milk" and "bread" on two lines, and a null value becomes an empty
            // line.
            containerView.tv_discription.text = model.details.filter { it.type != "image" }.joinToString("\n") { it.value.orEmpty() }
            containerView.state_key.text = "${context?.getString(R.string.order_num)}\t${model.id}"
            containerView.tv_price.text = "${context?.getString(R.string.price_delevery)}:\t${model.price}${context?.getString(R.string.sar)}"
            containerView.tv_time.text = "${context?.getString(R.string.delever_on)}\t${model.deliverTime}\t${context?.getString(R.string.one_hour)}"
        }
    }
}
