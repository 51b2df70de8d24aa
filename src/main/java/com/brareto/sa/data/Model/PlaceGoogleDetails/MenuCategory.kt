package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.brareto.sa.Listners.IPlaceRow
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A menu category with its products. Not a data class: it keys a HashMap, so equality must not
 * follow select.
 */
class MenuCategory(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("products")
    var products: List<Product> = listOf()
) : IPlaceRow, Serializable {
    /**
     * Which category the menu shows as chosen; changing it leaves this key's identity hash
     * unchanged.
     */
    var select: Boolean = false
}
