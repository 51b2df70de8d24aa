package com.brareto.sa.data.Model.Tickets

import com.google.gson.annotations.SerializedName

/**
 * A complaint ticket; status "finished" once answered, make_satisfied "true" once rated.
 */
data class TicketsModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("order_id")
    var orderId: Int = 0,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("subject")
    var subject: String? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("answer")
    var answer: String? = null,
    @SerializedName("images")
    var images: List<String>? = arrayListOf(),
    @SerializedName("store_icon")
    var storeIcon: String? = null,
    @SerializedName("store_name")
    var storeName: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("username")
    var username: String? = null,
    @SerializedName("make_satisfied")
    var make_satisfied: String? = null
)
