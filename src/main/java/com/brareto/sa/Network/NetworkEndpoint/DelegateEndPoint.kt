/*
 * Retrofit calls for the courier side: listing its active and finished orders, finding waiting
 * orders near a point or at one place, and submitting a price bid on an order.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DelegateEndPoint {

    /**
     * Both list calls post an empty body and take no parameters.
     */
    @POST("activeOrders")
    fun onGetActiveOrders(): Deferred<GeneralResponse<List<OrderModel>>>

    @POST("finishedOrders")
    fun onGetFinishOrders(): Deferred<GeneralResponse<List<OrderModel>>>

    /**
     * Retrofit converts the Double coordinates with toString, so 24.7 is sent as "24.7".
     */
    @FormUrlEncoded
    @POST("nearWaitingOrders")
    fun onGetNearPlaces(
        @Field("lat") lat: Double, @Field("long") lng: Double
    ): Deferred<GeneralResponse<List<NearOrderModel>>>


    /**
     * A null store_id, place_id or place_ref is dropped from the form, so a caller can identify
     * the place by store id or by Google place fields.
     */
    @FormUrlEncoded
    @POST("placeWaitingOrders")
    fun onGetWaitingPlaceOrders(
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("store_id") store_id: Int?, @Field("place_id") place_id: String?
        , @Field("place_ref") place_ref: String?
    ): Deferred<GeneralResponse<List<NearOrderModel>>>


    /**
     * The bid's price and coordinates are sent as text, and the reply payload is a String.
     */
    @FormUrlEncoded
    @POST("applyBid")
    fun onCreateOffer(
        @Field("order_id") order_id: String, @Field("price") price: String,
        @Field("lat") lat: String, @Field("long") lng: String
    ): Deferred<GeneralResponse<String>>

}
