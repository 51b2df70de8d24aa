/*
 * Renders MenuCategory items as rows whose look follows each item's select flag. Selected rows get
 * bg_cat_selected with white text, and others get bg_cat_unselected with black text. Each holder
 * is given the adapter's itemClickListener when it is created. onBindViewHolder passes only the
 * position, and the inner ViewHolder reads the adapter's data and context itself.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory

import java.util.ArrayList

class CategoryAdapter(
    context: Context?,
    data: ArrayList<MenuCategory>
) : ParentRecyclerAdapter<MenuCategory>(context, data) {

    /**
     * The row count is the size of the list passed to the constructor.
     */
    override fun getItemCount(): Int =data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val binder = viewHolder as ViewHolder
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        binder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_menu, parent, false)
        val holder = ViewHolder(view)
        // This passes the listener value held at creation time, so a listener assigned later does
        // not reach holders that already exist.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

   /**
    * The holder is inner so it can read the adapter's data list and context during binding.
    */
   inner class ViewHolder(itemView:View?) : ParentRecyclerViewHolder(itemView!!) {

        init {
            setClickableRootView(itemView!!)
        }

        fun onBindData(position: Int) {
            // The name is written only when the inflated layout contains tv_cats.
            if (containerView!!.findViewById<View>(R.id.tv_cats) as TextView? != null){
                (containerView!!.findViewById<View>(R.id.tv_cats) as TextView).text=
                data!![position]!!.name
            }

            // select must be non-null or the !! throws. Both branches set the background and the
            // text colour, so a recycled row never keeps the previous category's style.
            if (data!![position]?.select!!){
                if ( containerView!!.findViewById<View>(R.id.layout_cat) as FrameLayout? != null){
                    (containerView!!.findViewById<View>(R.id.layout_cat) as FrameLayout).
                    setBackgroundResource(R.drawable.bg_cat_selected)}
                if (containerView!!.findViewById<View>(R.id.tv_cats) as TextView? != null){
                    (containerView!!.findViewById<View>(R.id.tv_cats) as TextView).
                    setTextColor(context!!.getResources().getColor(R.color.white))
                }
            }
            else{ (containerView!!.findViewById<View>(R.id.tv_cats) as TextView?)?.
                setTextColor(context!!.getResources().getColor(R.color.black))
                (containerView!!.findViewById<View>(R.id.layout_cat) as FrameLayout?)?.
                setBackgroundResource(R.drawable.bg_cat_unselected)

            }

        }
    }
}
