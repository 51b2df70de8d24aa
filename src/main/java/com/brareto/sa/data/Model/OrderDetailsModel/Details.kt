package com.brareto.sa.data.Model.OrderDetailsModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One row of an order's details: type "text" (value is the text) or "image" (value is its URL).
 */
data class Details(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("value")
    var value: String? = null
) : Serializable
