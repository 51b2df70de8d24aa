package com.brareto.sa.data.Model.Addresse

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A saved place; id is null for a place picked on the map and not saved yet.
 */
data class AddresseModel(
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("long")
    var long: Double? = null,
    @SerializedName("name")
    var name: String? = null
) : Serializable
