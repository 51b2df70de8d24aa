/*
 * Gson-mapped model for the small replies the endpoints return: message text, conversation and
 * ticket ids, contact details, share text, a URL, points, price bounds and order-step fields. Each
 * JSON key is set through @SerializedName, so renaming a property does not change the wire name.
 * The class has a no-argument constructor, so the initial values below stay in place when a key is
 * absent from the reply.
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UtilModel: Serializable {

    @SerializedName("content")
    var content:String?=null

    @SerializedName("conversation_id")
    var conversation:Int=0

    @SerializedName("ticket_id")
    var ticketId:Int=0

    @SerializedName("msg")
    var msg:String?=null

    @SerializedName("phone")
    var phone:String?=null

    @SerializedName("name")
    var name:String?=null

    @SerializedName("whatsphone")
    var whatsphone:String?=null

    @SerializedName("share_title")
    var share_title:String?=null

    @SerializedName("url")
    var url:String?=null

    /**
     * Points and availability are carried as text; an absent "available" key leaves the string
     * "false", not a Boolean.
     */
    @SerializedName("points")
    var points:String?=""

    @SerializedName("available")
    var available:String="false"

    /**
     * Both price bounds default to 0.0 when the reply omits them, so a zero may mean the value was
     * never sent.
     */
    @SerializedName("min_expected_price")
    var min_expected_price:Double=0.0

    @SerializedName("max_expected_price")
    var max_expected_price:Double=0.0

    @SerializedName("allow_km_price")
    var isAllow_km_price:Boolean=false

    @SerializedName("orderStep")
    var orderStep:String?=null

    @SerializedName("num_notifications")
    var num_notifications:Int=0

    @SerializedName("ui_type")
    var ui_type:String?=null


}
