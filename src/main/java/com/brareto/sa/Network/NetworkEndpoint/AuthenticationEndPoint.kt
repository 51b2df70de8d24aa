/*
 * Retrofit declarations for account access: password sign-in, sign-up, social sign-in, phone-only
 * login, activation code checks and resends, and password reset. Each call posts to a path
 * relative to the Retrofit base URL and returns a Deferred carrying GeneralResponse<UserData>. A
 * Deferred return needs a matching call adapter on the Retrofit instance that builds this
 * interface.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.data.Model.UserData.UserData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthenticationEndPoint {

    /**
     * device_id is the only nullable field here; Retrofit leaves a null field out of the form
     * body.
     */
    @FormUrlEncoded
    @POST("signIn")
    fun onLogin(
        @Field("phone") phone: String, @Field("password") password: String,
        @Field("device_id") device_id: String?, @Field("device_type") device: String
    ): Deferred<GeneralResponse<UserData>>


    /**
     * The form key is "country_iso" even though the parameter is named country_id; the server sees
     * only the key.
     */
    @FormUrlEncoded
    @POST("signUp")
    fun onRegester(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("country_iso") country_id: String,
        @Field("city_id") city_id: String,
        @Field("device_id") device_id: String,
        @Field("device_type") device_type: String)
            : Deferred<GeneralResponse<UserData>>



    @FormUrlEncoded
    @POST("checkUserSignInSocial")
    fun onSocialLogin(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("social_id") social_id: String,
        @Field("device_id") device_id: String,
        @Field("device_type") device_type: String): Deferred<GeneralResponse<UserData>>




    @FormUrlEncoded
    @POST("accountActivation")
    fun onActiveAcount(
        @Field("code") code: String): Deferred<GeneralResponse<UserData>>

    @POST("sendActivation")
    fun onResendCode(): Deferred<GeneralResponse<UserData>>

    @FormUrlEncoded
    @POST("forgetPassword")
    fun onForgetPassword(@Field("phone") phone: String): Deferred<GeneralResponse<UserData>>

    /**
     * The code goes out under the key "activitionCode", spelled exactly as the server expects.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    fun onResetePassword(
        @Field("activitionCode") code: String, @Field("password") pass: String
    ): Deferred<GeneralResponse<UserData>>

    /**
     * This login sends no password, only the phone, country and device details.
     */
    @FormUrlEncoded
    @POST("mobileLogin")
    fun onMobilePhone(
        @Field("phone") phone: String, @Field("country_iso") country_id: String,
        @Field("device_id") device_id: String, @Field("device_type") device_type: String
    ): Deferred<GeneralResponse<UserData>>

}
