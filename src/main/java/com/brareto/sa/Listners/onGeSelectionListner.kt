package com.brareto.sa.Listners

/**
 * Callback with a model of any type and a boolean state.
 */
interface onGeSelectionListner {
    fun <T> onGetPosition(model: T, state: Boolean)
}
