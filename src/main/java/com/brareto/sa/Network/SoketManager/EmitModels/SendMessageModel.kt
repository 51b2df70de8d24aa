package com.brareto.sa.Network.SoketManager.EmitModels

import com.google.gson.annotations.SerializedName

/**
 * A chat message as emitted: content is the text, or the uploaded file's name for other types.
 */
data class SendMessageModel(
    @SerializedName("content")
    var content: String?,
    @SerializedName("conversation_id")
    var conversationId: Int?,
    @SerializedName("receiver_id")
    var receiverId: Int?,
    @SerializedName("sender_id")
    var senderId: Int?
) {
    /**
     * These sit outside the constructor, so callers set them after creation; Gson still serializes
     * them.
     */
    @SerializedName("type")
    var type: String? = null
    @SerializedName("orderStep")
    var orderStep: String? = null
    @SerializedName("time_zone")
    var time_zone: String = ""
}
