/*
 * Base for list adapters that keep their rows in one mutable data list and hold an item click
 * listener for subclasses to use. Subclasses supply the view holders, and every change method
 * redraws the whole list.
 */
package com.brareto.sa.Base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Listners.OnItemClickListener

@Suppress("UNCHECKED_CAST")
abstract class ParentRecyclerAdapter<T>(
    var context: Context?,
    data: List<T?>?
) : RecyclerView.Adapter<ParentRecyclerViewHolder>() {
    /** The list given to the constructor; updateAll replaces it with a copy of its argument. */
    var data: MutableList<T> = (data ?: mutableListOf<T>()) as MutableList<T>
    var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * Replaces the rows with a copy, so later changes to the caller's list do not reach the
     * adapter.
     */
    fun updateAll(list: List<T>) {
        data = list.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Appends after the current rows, yet redraws every row.
     */
    fun InsertAll(list: List<T>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * position must lie in 0 until data.size, or removeAt throws.
     */
    fun Delete(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }
}
