/*
 * Base view holder that keeps an item click listener and forwards clicks on a chosen view to it,
 * along with the holder's position.
 */
package com.brareto.sa.Base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Listners.OnItemClickListener
import kotlinx.android.extensions.LayoutContainer

open class ParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    override val containerView: View = itemView

    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** Clicks on [view] go to [onItemClickListener] with this holder's current position. */
    fun setClickableRootView(view: View) {
        // adapterPosition is read at click time, so it follows moved rows; it is NO_POSITION (-1)
        // once the row is removed.
        view.setOnClickListener { onItemClickListener?.onItemClick(it, adapterPosition) }
    }
}
