/*
 * Turns a list of NearOrderModel into recycler_waiting_orders rows for nearby orders: store icon,
 * date, store name, the first detail's value, and distances to the store and to the client in km.
 * The holder is bound by position and reads data[position] on each bind. The companion object
 * holds a context slot shared by all instances.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.recycler_waiting_orders.view.*

class NearOrderAdapter(context: Context, data: MutableList<NearOrderModel>) : ParentRecyclerAdapter<NearOrderModel>(context, data) {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder
        // Only the position is passed; the holder looks the item up itself.
        mHolder.onBindData(position)
    }

    companion object {
        var context:Context ?=null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_waiting_orders, parent, false)
        return ViewHolder(itemLayoutView).apply { this.onItemClickListener = itemClickListener }
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

        @SuppressLint("SetTextI18n")
        fun onBindData(position: Int) {
            // Glide loads the place icon straight into the avatar view.
            Glide.with(this@NearOrderAdapter.context!!).load(data[position].placeIcon).into(containerView.img_user_avatar)
            containerView.tv_delivery_time.text = data[position].date
            containerView.tv_user_name.text = data[position].nameStore
            // Only the first detail is shown, so each order needs at least one entry in details or
            // this index throws.
            containerView.tv_order_info.text = data[position].details[0].value
            // The distance and the km label are split by a tab, e.g. 2.5 gives "2.5\t<km>".
            containerView.tv_distace_to_shop.text = "${data[position].distanceToStore}\t${this@NearOrderAdapter.context?.getString(R.string.km)}"
            containerView.tv_distance_to_customer.text = "${data[position].distanceToClient}\t${this@NearOrderAdapter.context?.getString(R.string.km)}"
        }
    }


}
