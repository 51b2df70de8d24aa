/*
 * Holds one intro entry parsed by Gson: JSON "desc" fills detailsName and "name" fills titleName.
 */
package com.brareto.sa.data.Model.IntroActivity

import com.google.gson.annotations.SerializedName

data class IntroModel(
    @SerializedName("desc")
    var detailsName: String = "",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("name")
    var titleName: String = "")
