package com.brareto.sa.Network.SoketManager.EmitModels

import com.google.gson.annotations.SerializedName

/**
 * Emitted on joining a conversation: the user and the conversation to join.
 */
data class AddUserModel(
    @SerializedName("client")
    var client: Int? = null,
    @SerializedName("conversation")
    var conversation: Int? = null
)
