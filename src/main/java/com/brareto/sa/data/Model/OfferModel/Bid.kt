/*
 * Describes one provider's bid parsed from JSON through the SerializedName keys, and as a
 * Serializable class it can be passed where Java serialization is required.
 */
package com.brareto.sa.data.Model.OfferModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * absent from the JSON keep those defaults; priceBefore is the only field typed to accept null.
 */
class Bid(
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("best_offer")
    var bestOffer: Boolean = false,
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("distance_provider_to_client")
    var distanceProviderToClient: Double = 0.0,
    @SerializedName("distance_provider_to_store")
    var distanceProviderToStore: Double = 0.0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("num_rating")
    var numRating: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("num_bids")
    var num_bids: Int=0,
    @SerializedName("provider_name")
    var providerName: String = "",
    @SerializedName("rating")
    var rating: Float = 0f,
    @SerializedName("priceBefore")
    var priceBefore: String? = "") : Serializable
