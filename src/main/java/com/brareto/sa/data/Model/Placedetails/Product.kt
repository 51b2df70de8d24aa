/*
 * Maps one product JSON object, with its additions, onto a Java-serializable place row; Department
 * holds these in its products list.
 */
package com.brareto.sa.data.Model.Placedetails

import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.data.Model.ProductDeatils.Addition
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Price comes in two forms: price as text and priceValue as a number defaulting to 0.0, while the
 * product name is read from the capitalised key ProductName.
 */
data class Product(
    @SerializedName("addition")
    var addition: List<Addition> = listOf(),
    @SerializedName("department_id")
    var departmentId: String="",
    @SerializedName("details")
    var details: String="",
    @SerializedName("place_id")
    var placeId: String="",
    @SerializedName("price")
    var price: String="",
    @SerializedName("priceValue")
    var priceValue:Double=0.0,
    @SerializedName("product_id")
    var productId: String="",
    @SerializedName("ProductName")
    var productName: String="",
    @SerializedName("productProfile")
    var productProfile: String="",
    @SerializedName("timeAdd")
    var timeAdd: String=""
    ) : IPlaceRow, Serializable
