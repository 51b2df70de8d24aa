package com.brareto.sa.data.Model.SockeEmmitModel

import com.google.gson.annotations.SerializedName

/**
 * Emitted with addtracker: tracker_id follows the position of user_id (the delegate).
 */
data class TrackerModel(
    @SerializedName("tracker_id")
    var tracker_id: Int? = null,
    @SerializedName("user_id")
    var user_id: Int? = null
)
