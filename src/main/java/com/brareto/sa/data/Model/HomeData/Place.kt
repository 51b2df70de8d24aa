/*
 * Holds one place record that Gson fills from the JSON keys named in the annotations. Any key the
 * JSON lacks keeps its default: an empty string, zero or an empty list. The class implements
 * java.io.Serializable, and two read-only flags are derived from the delivery field and the id.
 */
package com.brareto.sa.data.Model.HomeData

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The address is read from either "address" or "vicinity". The fields delever and offer have no
 * annotation, so Gson matches them by their field names. Offer is a string that defaults to
 * "false", not a Boolean.
 */
data class Place(
    @SerializedName("address", alternate = ["vicinity"])
    var address: String = "",
    @SerializedName("cover")
    var cover: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("long")
    var long: Double = 0.0,
    @SerializedName("menus")
    var menus: List<String> = emptyList(),
    @SerializedName("num_comments")
    var numComments: Int = 0,
    @SerializedName("num_rating")
    var numRating: Int = 0,
    @SerializedName("opening_hours")
    var openingHours: List<String> = emptyList(),
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("rate")
    var rate: Double = 0.0,
    @SerializedName("website")
    var website: String = "",
    @SerializedName("distance")
    var distance: String = "",
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("place_id")
    var placeId: String = "",
    @SerializedName("reference")
    var reference: String = "",
    var delever: Boolean = false,
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offer_amount: String = "",
    @SerializedName("offer_max")
    var offer_max: String = "",
    @SerializedName("slug")
    var slug: String = ""
) : Serializable{
    /**
     * Returns delever unchanged.
     */
    val isDelever: Boolean get() {
        return delever
    }
    /**
     * True for any id other than zero, including negative ones. A record whose JSON has no "id"
     * keeps the default 0, so it counts as not special.
     */
    val isSpecialStore: Boolean get() {
        return id != 0
    }
}
