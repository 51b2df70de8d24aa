/*
 * Shows a list of CategoryModel entries as RecyclerView rows inflated from recycler_category, each
 * with an icon and a name. onCreateViewHolder builds a row and passes it the adapter's item click
 * listener. onBindViewHolder hands the position to the holder, which reads the entry and fills the
 * views. The constructor casts the incoming list to a non-null type, so a null list throws when
 * the adapter is built.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.data.Model.CategoryModel.CategoryModel

import kotlinx.android.synthetic.main.recycler_category.*

class CategoryAdapter(context: Context?, data: List<CategoryModel>?) : ParentRecyclerAdapter<CategoryModel>(context, data as MutableList<CategoryModel?>) {

    // The row count is the size of the backing list, so the fixed icons at positions 0 and 1 only
    // appear when the list holds that many entries.
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, i: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ParentRecyclerViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_category, viewGroup, false)
        val holder = ViewHolder(itemView)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }


    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {

        init {
            setClickableRootView(view)
        }

        fun onBindData(position: Int) {
            // A null entry at this position throws here because of the non-null assertion.
            val category = data[position]!!
            // The first two entries show bundled icons instead of remote ones
            when (position) {
                0 -> cat_img.loadImageFromDrawable(R.drawable.all)
                1 -> cat_img.loadImageFromDrawable(R.drawable.noun_storeee)
                else -> cat_img.loadImageFullFromUrl(category.icon)
            }
            // Positions 0 and 1 still take their label from the entry; only their icon is fixed.
            tv_name?.text = category.name
        }
    }
}
