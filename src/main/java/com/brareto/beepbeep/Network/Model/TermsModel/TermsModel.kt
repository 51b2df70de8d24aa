package com.brareto.beepbeep.Network.Model.TermsModel

import com.google.gson.annotations.SerializedName

/**
 * The text of the about, privacy and terms pages.
 */
data class TermsModel(
    @SerializedName("content")
    var content: String? = null
)
