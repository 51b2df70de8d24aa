/*
 * Forwards each authentication request to the AuthenticationEndPoint and awaits its deferred
 * response. Every method hands its endpoint call as a lambda to safeApiCallData from
 * BaseRepository, with the same error message, and returns the nullable UserData that call yields.
 * Login, registration, social login and phone sign-in append Constant.AppHttp.DEVICETYPE as the
 * last argument, while the other methods pass only their own arguments. The class keeps no state
 * beyond the api it is built with.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.AuthenticationEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.UserData.UserData

/**
 * The endpoint is a public constructor property, so callers can also reach it directly.
 */
class AuthenticationRepository constructor(val api: AuthenticationEndPoint) : BaseRepository() {

    /**
     * The DeviceToken is sent third, just before the fixed device type.
     */
    suspend fun login(mobile: String, password: String, DeviceToken: String): UserData? {
        // The await sits inside the lambda, so the request is only awaited when safeApiCallData
        // invokes call.
        return safeApiCallData(
            call = {  api.onLogin(mobile, password, DeviceToken, Constant.AppHttp.DEVICETYPE).await()
            },
            errorMessage = "Error Fetching  Data"
        )

    }

    /**
     * The device id argument is passed through as given, separately from the fixed device type that
     * is appended after it.
     */
    suspend fun register( name:String,phone: String, email: String,password: String,countryIso: String,
        cityId: String,deviceId:String): UserData?{

        // Arguments are positional, so their order must match onRegester's parameter order.
        return safeApiCallData(
            call = {api.onRegester(name,phone, email,password,countryIso,cityId,deviceId,
                Constant.AppHttp.DEVICETYPE).await()

            },
            errorMessage = "Error Fetching  Data")
    }

    /**
     * Social sign-in sends a socialId instead of a password.
     */
    suspend fun onSocialLogin(
        name: String,
        email: String,
        socialId: String,
        deviceId: String
    ): UserData? {

        return safeApiCallData(
            call = {api.onSocialLogin(name, email,socialId, deviceId,
                Constant.AppHttp.DEVICETYPE).await() },
            errorMessage = "Error Fetching  Data")
    }

    suspend fun onMobilePhone(
        phone: String,
        countryIso: String,
        deviceId: String
    ): UserData? {

        return safeApiCallData(
            call = { api.onMobilePhone(phone,countryIso,deviceId,
                Constant.AppHttp.DEVICETYPE).await() },
            errorMessage = "Error Fetching  Data")
    }
    /**
     * Only the activation code is sent, with no device type.
     */
    suspend fun onActiveAcount(activate_code: String): UserData?{

        return safeApiCallData(
            call = {api.onActiveAcount(activate_code).await()

            },
            errorMessage = "Error Fetching  Data")
    }

    suspend fun onForgetPassword(email:String): UserData?{

        return safeApiCallData(
            call = {api.onForgetPassword(email).await()

            },
            errorMessage = "Error Fetching  Data")
    }
    suspend fun onResetePassword(email:String, token:String): UserData?{

        return safeApiCallData(
            call = {api.onResetePassword(email, token).await()

            },
            errorMessage = "Error Fetching  Data")
    }

    /**
     * Takes no arguments, so the request carries nothing from this class.
     */
    suspend fun onResendCode(): UserData?{

        return safeApiCallData(
            call = {api.onResendCode().await()

            },
            errorMessage = "Error Fetching  Data")
    }
}
