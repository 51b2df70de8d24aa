/*
 * Holds one place's details as Gson builds them from JSON, with a default for every field so
 * missing keys leave usable values. Every constructor parameter has a default, so Kotlin emits a
 * no-argument constructor, and Gson uses it before filling in whichever keys are present. The
 * class is Serializable so a whole record can be passed between components.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Location, name, icon and address also accept "place_"-prefixed keys, so "place_lat": 1.5 fills
 * lat. offer and paymentType have no annotation and map to their own names. offer is a string
 * defaulting to "false", and images stays null when absent.
 */
data class PlaceGoogleModel(
    @SerializedName("price")
    var price: Double = 0.0,
    @SerializedName("cover")
    var cover: String = "",
    @SerializedName("distance")
    var distance: String = "",
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("id")
    var id: Int = 0,
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offer_amount: String = "",
    @SerializedName("offer_max")
    var offer_max: String = "",
    @SerializedName("menus")
    var menus: List<String> = listOf(),
    @SerializedName("num_comments")
    var numComments: Int = 0,
    @SerializedName("num_rating")
    var numRating: Int = 0,
    @SerializedName("opening_hours")
    var openingHours: List<String> = listOf(),
    @SerializedName("parent_id")
    var parentId: Int = 0,
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("rate")
    var rate: Float = 0f,
    @SerializedName("website")
    var website: String = "",
    @SerializedName("lng", alternate = ["place_lng"])
    var lng: Double = 0.0,
    @SerializedName("name", alternate = ["place_name"])
    var name: String = "",
    @SerializedName("lat", alternate = ["place_lat"])
    var lat: Double = 0.0,
    @SerializedName("icon", alternate = ["place_icon"])
    var icon: String = "",
    @SerializedName("address", alternate = ["place_address"])
    var address: String = "",
    @SerializedName("place_id")
    var placeId: String = "",
    @SerializedName("menucategories")
    var menucategories: List<MenuCategory> = listOf(),
    @SerializedName("paymentMethods")
    var paymentMethods: List<PaymentModel> = listOf(),
    @SerializedName("place_ref")
    var placeRef: String = "",
    @SerializedName("place_website")
    var placeWebsite: String = "",
    @SerializedName("details")
    var details: String = "",
    var paymentType: String? = "",
    @SerializedName("images")
    var images:ArrayList<String>? = null
) : Serializable
