/*
 * Mutable user record filled from JSON by Gson, each property bound to its wire key through
 * @SerializedName. Most values arrive as nullable strings, even numeric-looking ones such as
 * balance, totals and coordinates. A few carry non-null defaults instead. The delegate flag is
 * kept as text and read as a Boolean through isDelegate.
 */
package com.brareto.sa.data.Model.UserData

import com.google.gson.annotations.SerializedName

class UserData{
    @SerializedName("id")
    var id : Int = 0
    @SerializedName("date")
    var date : String? = null
    @SerializedName("name")
    var name : String? = null
    @SerializedName("phone")
    var phone : String? = null
    @SerializedName("code")
    var code : String? = null
    @SerializedName("active")
    var active : String? = null
    @SerializedName("avatar")
    var avatar : String? = null
    @SerializedName("email")
    var email : String? = null
    @SerializedName("device_id")
    var device_id : String? = null
    @SerializedName("token")
    var token : String? = null
    @SerializedName("type")
    var type : String? = null
    /**
     * Non-null with an empty default, unlike the nullable strings above; Gson builds the object
     * with the no-argument constructor, so the default stays when the key is absent.
     */
    @SerializedName("google_key")
    var google_key : String = ""
    @SerializedName("ui_type")
    var ui_type : String = ""
    @SerializedName("time_zone")
    var time_zone : String = ""

    @SerializedName("num_orders")
    var num_orders : Int = 0
    @SerializedName("lat")
    var lat : String? = null
    /**
     * The JSON key is long but the property is lang, so callers read the value paired with lat
     * through lang.
     */
    @SerializedName("long")
    var lang : String? = null
    @SerializedName("total_bills")
    var total_bills : String? = null
    @SerializedName("total_family_income")
    var total_family_income : String? = null
    @SerializedName("total_delivery_fees")
    var total_delivery_fees : String? = null
    @SerializedName("address")
    var address : String? = null
    @SerializedName("balance")
    var balance : String? = null
    @SerializedName("num_comments")
    var num_comments : Int = 0
    @SerializedName("num_rating")
    var num_rating : String? = null

    @SerializedName("telegram")
    var telegram : String? = null

    @SerializedName("terms_agreed")
    var terms_agreed : String = "false"

    @SerializedName("delegate")
    var delegate : String = "false"

    @SerializedName("rate")
    var rating : Float? = 0.0F


    /**
     * Exact, case-sensitive comparison: "true" gives true, while "True", "1" or the default
     * "false" give false.
     */
    val isDelegate: Boolean
        get() = if(delegate.equals("true")) true else false


}
