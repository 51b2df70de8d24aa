package com.brareto.sa.Listners

import android.view.View

/**
 * Callback for a tapped row's view and position, as ParentRecyclerViewHolder sends.
 */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
