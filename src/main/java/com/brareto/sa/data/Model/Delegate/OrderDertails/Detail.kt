/*
 * Wraps one nullable text value that Gson reads from the field value.
 */
package com.brareto.sa.data.Model.Delegate.OrderDertails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Detail(
    @SerializedName("value")
    var value: String? = null
) : Serializable
