/*
 * Shows Slider entries as item_category rows with an icon, a title, a description and an optional
 * discount badge. onCreateViewHolder adds the adapter's item click listener, and binding fills the
 * row from the entry at that position. The constructor casts the incoming list to a non-null type,
 * so passing null throws when the adapter is built.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeAds.Slider

import kotlinx.android.synthetic.main.item_category.*

@Suppress("DEPRECATION")
class SliderPlacesAdapter(context: Context?, data: List<Slider>?) : ParentRecyclerAdapter<Slider>(context, data as MutableList<Slider?>) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, i: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ParentRecyclerViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category, viewGroup, false)
        val holder = ViewHolder(itemView)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }


    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {

        init {
            setClickableRootView(view)
        }

        fun onBindData(position: Int) {
            // The non-null assertion throws when the list holds null at this position.
            val slider = data[position]!!
            iv_icon.loadImageFullFromUrl(slider.icon)
            tv_title?.text = slider.name
            tv_description?.text = slider.desc

            // The badge appears only when offer equals the text "true". For offerAmount "20" it
            // reads: the discount label, a tab, 20, a tab, then a fixed suffix character. The else
            // branch hides the badge so recycled rows don't keep it.
            if (slider.offer == true.toString()) {
                tv_discount.setVisibility(true)
                tv_discount.text = "${context?.getString(R.string.discount)}\t${slider.offerAmount}\t${"\u066A"}"
            } else {
                tv_discount.setVisibility(false)
            }

        }
    }
}
