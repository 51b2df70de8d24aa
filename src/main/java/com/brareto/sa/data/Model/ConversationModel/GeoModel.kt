package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.annotations.SerializedName

/**
 * A place sent in the chat: its JSON is the content of a "map" message.
 */
data class GeoModel(
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("lang")
    var lang: Double? = null,
    @SerializedName("addresse")
    var addresse: String? = null
)
