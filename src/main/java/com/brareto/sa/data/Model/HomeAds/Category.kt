/*
 * Holds one category's icon, name and slug as Gson reads them; absent keys leave empty strings.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

data class Category(

	@field:SerializedName("icon")
	var icon: String = "",

	@field:SerializedName("name")
	var name: String = "",

	@field:SerializedName("slug")
	var slug: String = ""
)
