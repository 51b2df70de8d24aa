package com.brareto.sa.Network.Model.BaseResponse

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every answer: {"success": true, "message": "...", "data": <payload>}.
 */
data class GeneralResponse<T>(
    @SerializedName("success")
    var success: Boolean = false,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var data: T? = null
)
