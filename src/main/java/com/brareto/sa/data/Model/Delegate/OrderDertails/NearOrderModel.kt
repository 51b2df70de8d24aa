/*
 * Maps one order's JSON object onto properties through Gson's SerializedName keys, covering
 * client, store, place, price, distance, rating and status, with a nested Detail list. Every
 * constructor parameter has a default, so Kotlin generates a no-argument constructor and a key
 * missing from the JSON leaves its property empty, zero or an empty list.
 */
package com.brareto.sa.data.Model.Delegate.OrderDertails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NearOrderModel(
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("client_name")
    var clientName: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("delivery_price")
    var deliveryPrice: String = "",
    @SerializedName("details")
    var details: List<Detail> = listOf(),
    @SerializedName("distance_to_client")
    var distanceToClient: Double = 0.0,
    @SerializedName("distance_to_store")
    var distanceToStore: Double = 0.0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("rate")
    var rate: Float = 0f,
    @SerializedName("status")
    var status: String = "",
    @SerializedName("store_icon")
    var storeIcon: String = "",
    @SerializedName("store_name")
    var storeName: String = "",
    @SerializedName("store_type")
    var storeType: String = "",
    @SerializedName("place_icon")
    var placeIcon: String = "",
    @SerializedName("place_name")
    var nameStore: String = ""
) : Serializable
