package com.brareto.sa.Listners

/**
 * Callback carrying one string back; ChatAdapter sends a tapped image's content.
 */
interface OnGetImageSelected {
    fun onGetValue(value: String)
}
