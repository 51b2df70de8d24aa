/*
 * Holds the home screen data that Gson reads from JSON: ads, categories, bottom ads, sliders and
 * special-order text, each starting empty.
 */
package com.brareto.sa.data.Model.HomeAds

import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.google.gson.annotations.SerializedName

/**
 * With a default on every parameter, Kotlin adds a no-argument constructor, so Gson keeps these
 * empty values for missing keys.
 */
data class HomeModel(
    var ads: List<Ad> = listOf(),

    var categories: List<CategoryModel> = listOf(),


    @SerializedName("bottomAd")
    var bottomAd: List<BottomAd> = emptyList(),

    @SerializedName("preventSpecialOrders")
    var preventSpecialOrders: String = "",

    @SerializedName("preventSpecialOrdersText")
    var preventSpecialOrdersText: String = "",

    @SerializedName("slider_type")
    var sliderType :String = "",

    @SerializedName("sliders")
    var sliders: List<Slider> = emptyList()
)
