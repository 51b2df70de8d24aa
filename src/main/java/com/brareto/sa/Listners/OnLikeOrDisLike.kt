package com.brareto.sa.Listners

/**
 * Callback for a row position paired with an action string.
 */
interface OnLikeOrDisLike {
    fun onGetPosition(position: Int, action: String)
}
