/*
 * Holds one ad record read by Gson, mapping camelCase properties to snake_case JSON keys through
 * each field's annotation.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * Because store is typed as a list of Any, Gson fills it with generic maps, lists or primitives.
 */
data class BottomAd(

	@field:SerializedName("city_id")
	var cityId: Int = 0,

	@field:SerializedName("end_at")
	var endAt: String = "",

	@field:SerializedName("id")
	var id: Int = 0,

	@field:SerializedName("image")
	var image: String = "",

	@field:SerializedName("link")
	var link: String = "",

	@field:SerializedName("notes")
	var notes: String = "",

	@field:SerializedName("store")
	var store: List<Any> = emptyList(),

	@field:SerializedName("store_id")
	var storeId: Int = 0,

	@field:SerializedName("type")
	var type: String = ""
)
