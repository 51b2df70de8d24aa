/*
 * Maps a server notification through Gson: the event key, texts, date and order status, plus a
 * nested NotificationData naming the bid, order and place concerned. Fields missing from the JSON
 * stay null, except conversation_id, which reads as 0.
 */
package com.brareto.sa.data.Model.NotificationModel

import com.google.gson.annotations.SerializedName

/**
 * key names the event (newOrder, applyBid, agreeBid, disagreeBid, newStoreOrder, an order step...).
 */
data class NotificationModel(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("order_status")
    var order_status: String? = null,
    @SerializedName("conversation_id")
    var conversation_id: Int = 0,
    @SerializedName("data")
    var data: NotificationData? = null
)

data class NotificationData(
    @SerializedName("bid_id")
    var bid_id: String? = null,
    @SerializedName("order_id")
    var order_id: String? = null,
    @SerializedName("place_id")
    var place_id: Int? = null
)
