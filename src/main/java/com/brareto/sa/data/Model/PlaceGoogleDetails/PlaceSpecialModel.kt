package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A store from storeDetails (store, paymentMethods, branches) or storeProducts (menuCategories).
 */
data class PlaceSpecialModel(
    @SerializedName("store")
    var store: PlaceGoogleModel? = null,
    @SerializedName("paymentMethods")
    var paymentMethods: List<PaymentModel>? = null,
    @SerializedName("branches")
    var branches: MutableList<Branche?> = mutableListOf(),
    @SerializedName("menuCategories")
    var menuCategories: MutableList<MenuCategory> = mutableListOf()
) : Serializable
