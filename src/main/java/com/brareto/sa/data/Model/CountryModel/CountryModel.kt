package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName

/**
 * The countries answer; an absent list stays empty, not null.
 */
data class CountryModel(
    @SerializedName("countries")
    var countries: List<Country> = listOf()
) {
    // Names in the order of countries, so a dropdown position indexes countries.
    fun onGetCountry(): List<String?> = countries.map { it.name }
}
