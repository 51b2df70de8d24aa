package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.brareto.sa.Listners.IPlaceRow
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A product of a store's menu; price is a number as text. count and select are the client's pick.
 */
class Product(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("price")
    var price: String = "0",
    @SerializedName("currency")
    var currency: String = ""
) : IPlaceRow, Serializable {
    /**
     * Starts at 1, so a picked product counts as one item until changed.
     */
    var count: Int = 1
    /**
     * May be null, so test it with == true.
     */
    var select: Boolean? = false
}
