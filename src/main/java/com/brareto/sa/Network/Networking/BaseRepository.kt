package com.brareto.sa.Network.Networking

import android.util.Log
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import kotlinx.coroutines.CancellationException

open class BaseRepository {

    /**
     * The payload of a successful answer; null when the call fails or the server refuses it.
     */
    suspend fun <T> safeApiCallData(call: suspend () -> GeneralResponse<T>, errorMessage: String): T? =
        safeApiCall(call, errorMessage)?.data

    /**
     * The server's message of a successful answer ("" when it sends none); null on failure.
     */
    suspend fun <T> safeApiCallRequest(call: suspend () -> GeneralResponse<T>, errorMessage: String): String? =
        safeApiCall(call, errorMessage)?.let { it.message ?: "" }

    private suspend fun <T> safeApiCall(call: suspend () -> GeneralResponse<T>, errorMessage: String): GeneralResponse<T>? =
        try {
            val response = call()
            // An answer with success false counts as a failure: its message is logged and null
            // returned.
            if (response.success) response else null.also { Log.e(TAG, "$errorMessage: ${response.message}") }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, errorMessage, e)
            null
        }

    companion object {
        const val TAG = "BaseRepository"
    }
}
