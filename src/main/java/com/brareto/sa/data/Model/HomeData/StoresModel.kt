package com.brareto.sa.data.Model.HomeData

import com.google.gson.annotations.SerializedName

/**
 * One page of places; next_page_token is sent back to get the next page.
 */
data class StoresModel(
    @SerializedName("places")
    var places: MutableList<Place>? = null,
    @SerializedName("next_page_token")
    var nextPageToken: String = ""
) {
    /**
     * Null, not an empty list, when the answer has no places.
     */
    fun onGetAllPlaces(): MutableList<Place>? = places
}
