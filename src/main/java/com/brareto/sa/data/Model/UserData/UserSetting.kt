package com.brareto.sa.data.Model.UserData

import com.google.gson.annotations.SerializedName

/**
 * The answer of updateUserlocale; messageSound is the URI of the sound played on a new chat message.
 */
data class UserSetting(
    @SerializedName("message_sound")
    var messageSound: String? = null
)
