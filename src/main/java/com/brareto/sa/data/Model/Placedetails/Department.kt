/*
 * Maps a department JSON object, including its nested product list, onto a Gson-filled place row
 * that Java serialization can write.
 */
package com.brareto.sa.data.Model.Placedetails

import com.brareto.sa.Listners.IPlaceRow
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field has a default, so absent JSON keys leave empty strings or an empty list.
 */
data class Department(
    @SerializedName("department_id")
    var departmentId: String="",
    @SerializedName("departmentName")
    var departmentName: String="",
    @SerializedName("products")
    var products: List<Product> = emptyList(),
    @SerializedName("timeAdd")
    var timeAdd: String=""
):IPlaceRow, Serializable
