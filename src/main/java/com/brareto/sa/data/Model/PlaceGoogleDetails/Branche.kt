package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A branch of a store; id is the branch's own store id.
 */
data class Branche(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0,
    @SerializedName("address")
    var address: String? = null
) : Serializable
