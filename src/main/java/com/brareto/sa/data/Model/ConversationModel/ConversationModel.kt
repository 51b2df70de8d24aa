package com.brareto.sa.data.Model.ConversationModel

import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A conversation as the conversation endpoint returns it: the order, this user (yourinfo), the
 * other party (seconduser) and the messages so far, oldest first.
 */
data class ConversationModel(
    @SerializedName("order")
    var order: OrderDetailsModel? = null,
    @SerializedName("yourinfo")
    var yourinfo: ConversationUser? = null,
    @SerializedName("seconduser")
    var seconduser: ConversationUser? = null,
    @SerializedName("messages")
    var messages: List<Messages>? = arrayListOf()
) : Serializable

/**
 * One party of a conversation. Numbers the JSON leaves out keep their defaults (id 0, rate 0, lat
 * and lng 0.0), so a missing position reads as the point 0,0.
 */
data class ConversationUser(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("is_provider")
    var is_provider: Boolean = false,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("rate")
    var rate: Float = 0f,
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0
) : Serializable
