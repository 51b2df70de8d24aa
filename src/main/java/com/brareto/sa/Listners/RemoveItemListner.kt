package com.brareto.sa.Listners

/**
 * Callback carrying the position of a row whose delete was clicked.
 */
interface RemoveItemListner {
    fun onDeleteClick(position: Int)
}
