package com.brareto.sa.Listners

/**
 * Callback with one chosen integer; FragmentResons sends the picked reason id.
 */
interface OnGetPositionSelected {
    fun onGetPosition(position: Int)
}
