package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One chat message; type is Constant.ChatKeys.messageText/messageSound, "image" or "map", and
 * sender is Constant.UserType.user (this user) or second (the other party).
 */
data class Messages(
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("sender")
    var sender: String? = null
) : Serializable
