/*
 * Fetches slider entries, countries, settings, a share title, and terms, about and privacy content
 * from the general endpoint, with one suspend method per item. Each method passes a lambda that
 * awaits one endpoint call to safeApiCallData, inherited from BaseRepository, together with the
 * same error message, and returns its nullable result. The methods share no state and need no call
 * order.
 */
package com.alremex.sa.Network.Repository

import com.brareto.beepbeep.Network.Model.TermsModel.TermsModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.GeneralEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.Settings.SettingsModel

/**
 * Every request goes through the endpoint given to the constructor.
 */
class GeneralRepository  constructor(
    private val api: GeneralEndPoint
) : BaseRepository() {

    suspend fun onGetSlider():List<IntroModel>? {
        // The endpoint call sits in a lambda, so safeApiCallData runs it rather than this method.
        return safeApiCallData(
            call ={api.onGetSlidder().await()  },
            errorMessage = "Error Fetching  Data")
    }
    suspend fun getCountries():CountryModel? {
        return safeApiCallData(
            call ={api.onGetCountries().await()  },
            errorMessage = "Error Fetching  Data")
    }
    suspend fun onGetSettings(): SettingsModel? {
        return safeApiCallData(
            call ={api.onGetSettings().await()  },
            errorMessage = "Error Fetching  Data")
    }

    suspend fun onGetShareTitle():UtilModel? {
        return safeApiCallData(
            call ={api.onGetShareTitle().await()  },
            errorMessage = "Error Fetching  Data")
    }

    suspend fun geTerms(): TermsModel?{
        // Terms, about and privacy all return TermsModel and differ only in the endpoint method
        // they call.
        return safeApiCallData(
            call ={api.geTerms().await()  },
            errorMessage = "Error Fetching  Data")
    }

    suspend fun getAbout(): TermsModel? {
        return safeApiCallData(
            call ={api.getAbout().await()  },
            errorMessage = "Error Fetching  Data")
    }

     suspend fun getPrivacy(): TermsModel? {
        return safeApiCallData(
            call ={api.getPrivacy().await()  },
            errorMessage = "Error Fetching  Data")
    }



}
