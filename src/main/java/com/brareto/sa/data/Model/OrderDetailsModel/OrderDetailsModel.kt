/*
 * Holds one order's details read from JSON by Gson, with each property bound to its wire key
 * through @SerializedName. The store icon and store name also accept the keys place_icon and
 * place_name, so either naming of the payload fills the same fields. Prices arrive as strings and
 * are only parsed when onGetPrice adds them. Java serialization of an instance also writes its Bid
 * and each Details, so those types must be Serializable too.
 */
package com.brareto.sa.data.Model.OrderDetailsModel

import com.brareto.sa.data.Model.OfferModel.Bid
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin generates a no-argument constructor. Gson
 * can call it and then overwrite only the keys present in the JSON. Absent keys keep "", 0, 0.0 or
 * null. Only orderStep, the two distances, bid, totalPrice and priceBefore are declared nullable,
 * so callers must check those before use.
 */
class OrderDetailsModel (
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("payment_type")
    var payment_type: String = "",
    @SerializedName("orderStep")
    var orderStep: String? = "",
    @SerializedName("payment_status")
    var payment_status: Int = 0,
    @SerializedName("num_bids")
    var num_bids: Int = 0,
    @SerializedName("price")
    var price: String = "",
    @SerializedName("provider_avatar")
    var providerAvatar: String = "",
    @SerializedName("provider_id")
    var providerId: String = "",
    @SerializedName("provider_name")
    var providerName: String = "",
    @SerializedName("provider_rate")
    var providerRate: Float = 0f,
    @SerializedName("user_id")
    var userId: Int = 0,
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("conversation_id")
    var conversationId: Int = 0,
    @SerializedName("deliver_address")
    var deliverAddress: String = "",
    @SerializedName("deliver_lat")
    var deliver_lat: Double = 0.0,
    @SerializedName("deliver_long")
    var deliver_long: Double = 0.0,
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("delivery_price")
    var deliveryPrice: String = "",
    @SerializedName("details")
    var details: List<Details> = listOf(),
    @SerializedName("distance_to_client")
    var distanceToClient: Double? = 0.0,
    @SerializedName("app_percentage")
    var discount: String = "",
    @SerializedName("distance_to_store")
    var distanceToStore: Double? = 0.0,
    @SerializedName("expected_price_msg")
    var expectedPriceMsg: String = "",
    @SerializedName("have_invoice")
    var haveInvoice: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("max_expected_price")
    var maxExpectedPrice: Double = 0.0,
    @SerializedName("min_expected_price")
    var minExpectedPrice: Double = 0.0,
    @SerializedName("order_price")
    var orderPrice: String = "",
    @SerializedName("rating")
    var rating: Float = 0f,
    @SerializedName("receive_address")
    var receiveAddress: String = "",
    @SerializedName("receive_lat")
    var receive_lat: Double = 0.0,
    @SerializedName("receive_long")
    var receive_long: Double = 0.0,
    @SerializedName("status")
    var status: String = "",
    @SerializedName( value = "store_icon", alternate = ["place_icon"])
    var storeIcon: String = "",
    @SerializedName("store_id")
    var storeId: Int = 0,
    @SerializedName( value = "store_name",alternate = ["place_name"])
    var storeName: String = "",
    @SerializedName("store_type")
    var storeType: String = "",
    @SerializedName("bid")
    var bid: Bid? = null,
    @SerializedName("username")
    var username: String = "",
    @SerializedName("reachedStore")
    var reachedStore: String = "",
    @SerializedName("deserved_balance")
    var deservedBalance: String = "",
    @SerializedName("totalPrice")
    var totalPrice: String? = "",
    @SerializedName("priceBefore")
    var priceBefore: String? = ""
): Serializable{

    // Sums the item price and the delivery price, which arrive as strings. For example, "12.5" and
    // "3" give "15.5", and "10" and "5" give "15.0", because Double.toString always keeps a
    // decimal part. A missing or empty price counts as 0.
    fun onGetPrice():String{
        // Any text that is not a plain number, such as "12,5", also falls back to 0. The sum is
        // not rounded, so "0.1" and "0.2" give "0.30000000000000004".
        return ((orderPrice.toDoubleOrNull() ?: 0.0) + (deliveryPrice.toDoubleOrNull() ?: 0.0)).toString()
    }
}
