/*
 * Exposes the delegate endpoint as suspend functions: each one awaits an api request inside a
 * lambda and passes that lambda, with an error message, to a BaseRepository helper. onCreateOffer
 * uses safeApiCallRequest and returns a String?, while the others use safeApiCallData and return
 * nullable lists.
 */
package com.alremex.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

class DelegateRepository(private val api: DelegateEndPoint) : BaseRepository() {

    /**
     * Price and coordinates are strings, passed to the endpoint in the order they arrive.
     */
    suspend fun onCreateOffer(orderId:String,price:String,lat:String,lng:String): String?{
        return safeApiCallRequest(call = {api.onCreateOffer(orderId,price,lat,lng).await()} , errorMessage = "Error Fetching  Data")
    }
    /**
     * Argument order differs from the endpoint: lat and lng come last here but are passed
     * first to api.onGetWaitingPlaceOrders.
     */
    suspend fun onGetWaitingPlaceOrders(storeId:Int?,placeId:String? , placeRef:String?,lat:String,lng:String):List<NearOrderModel>?{
        return safeApiCallData(call = {api.onGetWaitingPlaceOrders(lat,lng,storeId,placeId,placeRef)
            .await()} , errorMessage = "Error Fetching  Data")
    }
    /**
     * Unlike the waiting-orders call, coordinates here are Doubles.
     */
    suspend fun onGetNearPlaces(lat:Double,lng:Double):List<NearOrderModel>?{
        return safeApiCallData(call = {api.onGetNearPlaces(lat,lng)
            .await()} , errorMessage = "Error Fetching  Data")
    }
    suspend fun onGetActiveOrders():List<OrderModel>?{
        return safeApiCallData(call = {api.onGetActiveOrders().await()} , errorMessage = "Error Fetching  Data")
    }
    /**
     * Mirrors onGetActiveOrders, differing only in the endpoint called.
     */
    suspend fun onGetFinishOrders():List<OrderModel>?{
        return safeApiCallData(call = {api.onGetFinishOrders().await()} , errorMessage = "Error Fetching  Data")
    }
}
