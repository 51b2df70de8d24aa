/*
 * Immutable settings value: a currency, a delegate string and the offered payment methods.
 */
package com.brareto.sa.data.Model.Settings

import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

data class SettingsModel(
    val currency:String,
    val delegate:String,
    val paymentMethods:List<PaymentModel>,
)
