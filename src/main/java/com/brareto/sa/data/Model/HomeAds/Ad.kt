/*
 * Holds one advertisement that Gson fills from JSON; since every parameter has a default, a
 * missing key keeps its default value.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

data class Ad(
    @field:SerializedName("id")
    var id: Int = 0,

    @field:SerializedName("image")
    var image: String = "",

    @field:SerializedName("type")
    var type: String = "",

    @field:SerializedName("link")
    var link: String = "",

    @field:SerializedName("store_id")
    var store_id: Int = 0,

    )
