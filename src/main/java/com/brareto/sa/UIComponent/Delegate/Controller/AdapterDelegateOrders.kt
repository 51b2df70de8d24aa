/*
 * Turns a list of OrderModel into recycler_active_order rows, each showing place icon, place name,
 * details, order number, delivery price and delivery time. Clicks reach the adapter's
 * itemClickListener, which is copied onto each holder when it is created.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

import kotlinx.android.synthetic.main.recycler_active_order.view.*

class AdapterDelegateOrders(context: Context, data: MutableList<OrderModel>) : ParentRecyclerAdapter<OrderModel>(context, data) {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_active_order, parent, false)
        // Each holder gets the listener when it is inflated, so a row reuses the same listener
        // every time it is rebound.
        return ViewHolder(itemLayoutView).apply { this.onItemClickListener = itemClickListener }
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            // Makes the whole row the click target, not just a child view.
            setClickableRootView(itemView)
        }

        fun onBindData(model: OrderModel) {
            containerView.iv_icon.loadImageFromUrl(model.placeIcon)
            // A null or blank place name shows the special_order text, e.g. "" or "  " both fall
            // back to it.
            containerView.tv_name.text= if (model.placeName.isNullOrBlank()){context?.getString(R.string.special_order)} else{model.placeName}
            containerView.tv_discription.text = model.details
            // Label and value are joined by a tab, e.g. id 42 gives "<order_num>\t42".
            containerView.state_key.text = "${context?.getString(R.string.order_num)}\t${model.id}"
            // The currency text follows the price with no space, e.g. price 15 gives
            // "<price_delevery>:\t15<sar>".
            containerView.tv_price.text = "${context?.getString(R.string.price_delevery)}:\t${model.price}${context?.getString(R.string.sar)}"
            containerView.tv_time.text = "${context?.getString(R.string.delever_on)}\t${model.deliverTime}\t${context?.getString(R.string.one_hour)}"


        }
    }

}
