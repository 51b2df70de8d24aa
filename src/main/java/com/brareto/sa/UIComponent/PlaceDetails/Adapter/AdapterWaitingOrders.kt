/*
 * Binds waiting-order records to rows of recycler_waiting_orders: the store icon and name, the
 * date, the first detail's value and two distances with the km label. Row clicks go to the
 * inherited itemClickListener. Each holder takes that listener's value when it is created, so a
 * listener set later does not reach rows that already exist.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import kotlinx.android.synthetic.main.recycler_waiting_orders.view.*

/** Waiting orders near a place, in the same rows as the delegate's near-orders list. */
class AdapterWaitingOrders(context: Context, data: MutableList<WaitingOrderModel>) :
    ParentRecyclerAdapter<WaitingOrderModel>(context, data) {
    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        // If context is null, km is null and the templates below print "null" after each distance.
        val km = context?.getString(R.string.km)
        holder.containerView.img_user_avatar.loadImageFromUrl(model.placeIcon)
        holder.containerView.tv_user_name.text = model.nameStore
        holder.containerView.tv_delivery_time.text = model.date
        // An empty details list sets null text, which the view shows as blank.
        holder.containerView.tv_order_info.text = model.details.firstOrNull()?.value
        // A tab separates number and unit: 3.2 and "km" give "3.2\tkm".
        holder.containerView.tv_distace_to_shop.text = "${model.distanceToStore}\t$km"
        holder.containerView.tv_distance_to_customer.text = "${model.distanceToClient}\t$km"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_waiting_orders, parent, false)
        return ParentRecyclerViewHolder(v).apply {
            setOnItemClickListener(itemClickListener)
            setClickableRootView(v)
        }
    }
}
