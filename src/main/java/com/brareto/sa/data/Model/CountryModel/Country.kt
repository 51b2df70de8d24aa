package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A country, or one of its cities (which have no cities of their own).
 */
data class Country(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("iso")
    var iso: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("cities")
    var cities: List<Country> = listOf()
) : Serializable {
    // Names in the order of cities, so a dropdown position indexes cities.
    fun onGetCities(): List<String?> = cities.map { it.name }
}
