/*
 * Shows Place entries as recycler_specific_shop_item rows with a logo, name, distance and address,
 * plus a discount badge when the place has an offer. Each row receives the adapter's item click
 * listener, and onBindViewHolder passes the position to the holder to fill in.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeData.Place

import kotlinx.android.synthetic.main.recycler_specific_shop_item.*

class PlaceAdapter(context: Context, data: List<Place>) : ParentRecyclerAdapter<Place>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_specific_shop_item, parent, false)
        val holder = ViewHolder(v)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            setClickableRootView(itemView)
        }

        fun onBindData(position: Int) {
            val model = data[position]
            iv_logo.loadImageFromUrl(model.icon)
            tv_name.text = model.name
            tv_dist.text = model.distance
            tv_addresse.text = model.address

            // offer is compared with the text "true", so any other value, including null, hides
            // the badge. Both branches set the visibility so that a recycled row never keeps the
            // previous row's badge.
            if (model.offer == true.toString()) {
                tv_discount.setVisibility(true)
                // With offer_amount "15" the text reads: the discount label, a tab, 15, a tab,
                // then a fixed suffix character. If context is null, the word null appears in
                // place of the label.
                tv_discount.text = "${context?.getString(R.string.discount)}\t${model.offer_amount}\t${"\u066A"}"
            } else {
                tv_discount.setVisibility(false)
            }

        }
    }

    // A single Context slot shared by every PlaceAdapter instance. It starts as null.
    companion object {
        var context: Context? = null
    }
}
