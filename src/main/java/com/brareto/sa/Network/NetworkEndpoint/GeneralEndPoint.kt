/*
 * Retrofit calls that fetch app-wide content: about, privacy and terms texts, user conditions,
 * countries, intro slides, the share title and settings. Every call is a POST with no parameters
 * and an empty body, and each returns a Deferred GeneralResponse wrapping its model.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.beepbeep.Network.Model.TermsModel.TermsModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.Setting.SettingModel
import com.brareto.sa.data.Model.Settings.SettingsModel

import kotlinx.coroutines.Deferred

import retrofit2.http.POST

interface GeneralEndPoint {




        /**
         * About, privacy and terms all decode into the same TermsModel shape.
         */
        @POST("about_app")
        fun getAbout(): Deferred<GeneralResponse<TermsModel>>



    @POST("privacy")
    fun getPrivacy(): Deferred<GeneralResponse<TermsModel>>


    @POST("terms")
    fun geTerms(): Deferred<GeneralResponse<TermsModel>>


    /**
     * This relative path has two segments, and Retrofit resolves it against the base URL as given.
     */
    @POST("user/condition")
    fun getSetting(): Deferred<GeneralResponse<SettingModel>>

    @POST("countries")
    fun onGetCountries(): Deferred<GeneralResponse<CountryModel>>


    @POST("intro")
    fun onGetSlidder(): Deferred<GeneralResponse<List<IntroModel>>>

    @POST("share_title")
    fun onGetShareTitle(): Deferred<GeneralResponse<UtilModel>>

    @POST("settings")
    fun onGetSettings(): Deferred<GeneralResponse<SettingsModel>>




}
