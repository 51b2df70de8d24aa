/*
 * Shows a store menu as one flat list that mixes MenuCategory header rows with Product rows, and
 * tells StickyHeaders that category rows stick. getItemViewType maps each row's class to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends the row to
 * HeaderHolder or ProductHolder. ProductHolder changes the Product objects in data in place
 * (select flag and count) and then calls notifyDataSetChanged, so the list is the state shared
 * between clicks and redraws.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.jay.widget.StickyHeaders

class ProductAdapter(context: Context, data: MutableList<IPlaceRow>) :
        ParentRecyclerAdapter<IPlaceRow>(context, data), StickyHeaders {

    override fun getItemCount(): Int = data.size

    /**
     * Any IPlaceRow that is neither class throws. For example, the list [category, product,
     * product] yields types 0, 1, 1.
     */
    override fun getItemViewType(position: Int): Int {
        val row = data[position]
        if (row is MenuCategory) {
            return TYPE_HEADER
        } else if (row is Product) {
            return TYPE_PRODUCT
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * Every MenuCategory position is a sticky header, so a section title stays pinned while its
     * products scroll under it.
     */
    override fun isStickyHeader(position: Int): Boolean {
        val `object` = data[position]
        return `object` is MenuCategory
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // itemViewType was set from getItemViewType when the holder was created, so each branch's
        // cast matches the layout that was inflated.
        when (viewHolder.itemViewType) {
            TYPE_HEADER -> {
                val headerHolder = viewHolder as HeaderHolder
                headerHolder.onBindData(position)
            }
            TYPE_PRODUCT -> {
                val productHolder = viewHolder as ProductHolder
                productHolder.onBindData(position)
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val holder: ParentRecyclerViewHolder
        // The view types here must match the TYPE_ constants that getItemViewType returns; any
        // other value throws.
        when (viewType) {

            TYPE_HEADER -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_store_departments, parent, false)
                holder = HeaderHolder(v)
            }
            TYPE_PRODUCT -> {
                val v2 = LayoutInflater.from(parent.context).inflate(R.layout.item_store_product, parent, false)
                holder = ProductHolder(v2)
            }
            else -> throw IllegalArgumentException()
        }
        return holder
    }

   inner class HeaderHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {


        fun onBindData(position: Int) {
            // Only MenuCategory rows get TYPE_HEADER, so this cast matches the row.
            val item = data[position] as MenuCategory
                (containerView!!.findViewById<View>(R.id.title) as TextView).text = item.name
        }
    }

   inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        fun onBindData(position: Int) {
            val item = data[position] as Product

            itemView.setOnClickListener {
                if (itemClickListener != null) {
                    // The position is captured at bind time and passed unchanged to the listener.
                    itemClickListener!!.onItemClick(itemView, position)

                }
            }
            (containerView!!.findViewById<View>(R.id.iv_logo) as ImageView).loadImageFromUrl(item.image)
            (containerView!!.findViewById<View>(R.id.tv_name) as TextView).text = item.name
            (containerView!!.findViewById<View>(R.id.tv_dist) as TextView).text=item.description
            (containerView!!.findViewById<View>(R.id.tv_counter_value)as TextView).text = item.count.toString()+""
            // select must be non-null. A selected product gets the selected background and shows
            // the quantity controls (view_add) and the remove icon. An unselected product hides
            // both.
            if (item.select!!){
                (containerView!!.findViewById<View>(R.id.view_root) as LinearLayout).
                        background=this@ProductAdapter.context!!.resources.getDrawable(R.drawable.selected)
                (containerView!!.findViewById<View>(R.id.view_add) as LinearLayout).visibility = View.VISIBLE
                (containerView!!.findViewById<View>(R.id.iv_remove) as ImageView).visibility = View.VISIBLE
            }
            else{
                (containerView!!.findViewById<View>(R.id.view_root) as LinearLayout).
                        background=this@ProductAdapter.context!!.resources.getDrawable(R.drawable.unselected)
                (containerView!!.findViewById<View>(R.id.view_add) as LinearLayout).visibility = View.GONE
                (containerView!!.findViewById<View>(R.id.iv_remove) as ImageView).visibility = View.GONE
            }

            (containerView!!.findViewById<View>(R.id.iv_remove) as ImageView)
                .setOnClickListener{
                    // Flipping select from true clears the selection. The redraw then hides the
                    // controls and restores the unselected background.
                    item.select=!item.select!!
                    notifyDataSetChanged()
            }
            (containerView!!.findViewById<View>(R.id.iv_minuse) as ImageView)
                    .setOnClickListener{
                        // The count never drops below 1. A count of 3 becomes 2, and a count of 1
                        // stays at 1.
                        if (item.count>1) {
                            item!!.count=item.count!! -1
                            notifyDataSetChanged()

                        }
                    }

            (containerView!!.findViewById<View>(R.id.iv_pluse)as ImageView).setOnClickListener {
                // Plus has no upper limit. It adds one and redraws the list so tv_counter_value
                // shows the new count.
                item!!.count =item!!.count!!+1
                notifyDataSetChanged()
            }

            itemView.setOnClickListener{
                // Tapping the row only selects a product and never deselects it. Deselecting goes
                // through iv_remove.
                if (!item.select!!){
                    item.select=!item.select!!
                    notifyDataSetChanged()
                }
            }
            (containerView!!.findViewById<View>(R.id.tv_price)as TextView).text="" + item.price + "\t" + item.currency
        }
    }

    companion object {
        /**
         * These values are the view types that getItemViewType returns and that both
         * onCreateViewHolder and onBindViewHolder switch on.
         */
        const val TYPE_HEADER = 0
        const val TYPE_PRODUCT = 1
        var context:Context?=null
    }
}
