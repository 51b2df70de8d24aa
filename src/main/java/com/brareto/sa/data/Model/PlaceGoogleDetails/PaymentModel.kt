package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A payment method; key (cash, balance or online) is what is sent as payment_type.
 */
data class PaymentModel(
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("name")
    var name: String? = null
) : Serializable {
    // The client's choice, read as select or isSelect and set as select or with setSelect().
    @set:JvmName("putSelect")
    var select: Boolean = false
    val isSelect: Boolean
        get() = select

    /**
     * Kept alongside the property: its setter is renamed putSelect on the JVM, or the two
     * setSelect(boolean) signatures would clash.
     */
    fun setSelect(value: Boolean) {
        select = value
    }
}
