package com.brareto.sa.data.Model.SockeEmmitModel

import com.google.gson.annotations.SerializedName

/**
 * The delegate's position, sent with updatelocation and received with trackorder.
 */
data class TrackerLocation(
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("lng")
    var lng: Double? = null,
    @SerializedName("bearing")
    var bearing: Float? = null
)
