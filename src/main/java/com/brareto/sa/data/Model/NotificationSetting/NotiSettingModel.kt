/*
 * Carries the three notification switches that Gson reads from the settings answers; a switch
 * missing from the JSON stays false.
 */
package com.brareto.sa.data.Model.NotificationSetting

import com.google.gson.annotations.SerializedName

data class NotiSettingModel(
    @SerializedName("show_ads")
    var show_ads: Boolean = false,
    @SerializedName("near_orders_notify")
    var near_orders_notify: Boolean = false,
    @SerializedName("orders_notify")
    var orders_notify: Boolean = false
)
