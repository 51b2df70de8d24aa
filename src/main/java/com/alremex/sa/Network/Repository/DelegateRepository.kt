package com.alremex.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

/**
 * Wraps each DelegateEndPoint call in the BaseRepository helpers, so every method returns null
 * instead of throwing when the request fails.
 */
class DelegateRepository(private val api: DelegateEndPoint) : BaseRepository() {

    /**
     * Uses safeApiCallRequest rather than safeApiCallData, so the result is a String, not a list.
     */
    suspend fun onCreateOffer(offer:String,type:String,deliveryId:String,orderId:String): String?{
        return safeApiCallRequest(call = {api.onCreateOffer(offer,type,deliveryId,orderId).await()} , errorMessage = "Error Fetching  Data")
    }
    /**
     * Argument order differs from the endpoint: long and latitude come last here but are passed
     * first to api.onGetWaitingPlaceOrders.
     */
    suspend fun onGetWaitingPlaceOrders(page:Int?,category:String? , delegateId:String?,long:String,latitude:String):List<NearOrderModel>?{
        return safeApiCallData(call = {api.onGetWaitingPlaceOrders(long,latitude,page,category,delegateId)
            .await()} , errorMessage = "Error Fetching  Data")
    }
    suspend fun onGetNearPlaces(long:Double,latitude:Double):List<NearOrderModel>?{
        return safeApiCallData(call = {api.onGetNearPlaces(long,latitude)
            .await()} , errorMessage = "Error Fetching  Data")
    }
    suspend fun onGetActiveOrders():List<OrderModel>?{
        return safeApiCallData(call = {api.onGetActiveOrders().await()} , errorMessage = "Error Fetching  Data")
    }
    suspend fun onGetFinishOrders():List<OrderModel>?{
        return safeApiCallData(call = {api.onGetFinishOrders().await()} , errorMessage = "Error Fetching  Data")
    }
}
