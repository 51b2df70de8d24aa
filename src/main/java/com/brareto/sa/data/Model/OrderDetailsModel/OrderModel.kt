package com.brareto.sa.data.Model.OrderDetailsModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A delegate's order in a list; details is the order's text.
 */
data class OrderModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("conversation_id")
    var conversationId: Int = 0,
    @SerializedName(value = "place_icon", alternate = ["store_icon"])
    var placeIcon: String? = null,
    @SerializedName(value = "place_name", alternate = ["store_name"])
    var placeName: String? = null,
    @SerializedName("details")
    var details: String? = null,
    @SerializedName("price")
    var price: String? = null,
    @SerializedName("deliver_time")
    var deliverTime: String? = null
) : Serializable
