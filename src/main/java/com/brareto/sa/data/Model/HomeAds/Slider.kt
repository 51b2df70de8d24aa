package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * A store in the home slider; id 0 stands for the special order.
 */
data class Slider(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("desc")
    var desc: String = "",
    @SerializedName("offer")
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offerAmount: String = ""
)
