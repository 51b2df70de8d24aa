/*
 * Retrofit calls for the customer side of orders: waiting orders at a place, order details,
 * viewing and answering bids, creating an order with or without attached files, and listing the
 * user's active and finished orders. All calls but one return a Deferred; order details return a
 * plain Retrofit Call, so that one call is run differently from the others.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.OfferModel.Bid
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface OrdersEndPoint {

    /**
     * This sends the same fields as the courier's waiting-orders call but posts to
     * "nearWaitingOrders" and decodes WaitingOrderModel; null place keys are dropped.
     */
    @FormUrlEncoded
    @POST("nearWaitingOrders")
    fun onGetWaitingPlaceOrders(
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("store_id") store_id: Int?, @Field("place_id") place_id: String?
        , @Field("place_ref") place_ref: String?
    ): Deferred<GeneralResponse<List<WaitingOrderModel>>>




    /**
     * A Call must be executed or enqueued by the caller, and each Call runs once; clone it to
     * retry.
     */
    @FormUrlEncoded
    @POST("orderDetails")
    fun onGetOrderDetails(
        @Field("order_id") order_id: String
        ,@Field("lat") lat: String,
        @Field("long") lng: String):
            Call<GeneralResponse<OrderDetailsModel>>

    @FormUrlEncoded
    @POST("viewBids")
    fun onGetOffers(
        @Field("order_id") order_id: String
    ): Deferred<GeneralResponse<List<Bid>>>

    @FormUrlEncoded
    @POST("viewBid")
    fun onGetOfferDetails(
        @Field("bid_id") bid_id: String
    ): Deferred<GeneralResponse<OrderDetailsModel>>

    /**
     * A null bid_id is dropped from the form, while action is always sent.
     */
    @FormUrlEncoded
    @POST("agreeBid")
    fun onRespondOffer(
        @Field("bid_id") bid_id: String?, @Field("action") action: String):
            Deferred<GeneralResponse<UtilModel>>

    /**
     * This is the form variant. Null addresses, coordinates and ids are dropped, and the Double
     * values are converted with toString, so 46.5 becomes "46.5". The two expected prices are
     * non-null and always sent.
     */
    @FormUrlEncoded
    @POST("createOrder")
    fun onCreateOrder(
        @Field("store_id") store_id: String?,
        @Field("place_id") place_id: String?,
        @Field("place_ref") place_ref: String?,
        @Field("place_name") place_name: String?,
        @Field("icon") icon: String?,
        @Field("receive_address") receive_address: String?,
        @Field("receive_lat") receive_lat: Double?,
        @Field("receive_long") receive_long: Double?,
        @Field("deliver_address") deliver_address: String?,
        @Field("deliver_lat") deliver_lat: Double?,
        @Field("deliver_long") deliver_long: Double?,
        @Field("deliver_time") deliver_time: String?,
        @Field("min_expected_price") min_expected_price: Double,
        @Field("max_expected_price") max_expected_price: Double,
        @Field("description") description: String?,
        @Field("payment_type") payment_type: String?
    ): Deferred<GeneralResponse<String>>


    /**
     * This is the multipart variant. Every order field travels in the URL query with nulls
     * dropped, and only the files form the body. Retrofit skips a null list, and a null or empty
     * list leaves no parts, which OkHttp cannot build into a multipart body.
     */
    @Multipart
    @POST("createOrder")
    fun onCreateOrder(
        @Query("store_id") store_id: String?,
        @Query("place_id") place_id: String?,
        @Query("place_ref") place_ref: String?,
        @Query("place_name") place_name: String?,
        @Query("icon") icon: String?,
        @Query("receive_address") receive_address: String?,
        @Query("receive_lat") receive_lat: Double?,
        @Query("receive_long") receive_long: Double?,
        @Query("deliver_address") deliver_address: String?,
        @Query("deliver_lat") deliver_lat: Double?,
        @Query("deliver_long") deliver_long: Double?,
        @Query("deliver_time") deliver_time: String?,
        @Query("min_expected_price") min_expected_price: Double,
        @Query("max_expected_price") max_expected_price: Double,
        @Query("description") description: String?,
        @Query("payment_type") payment_type: String?,
        @Part files: List<MultipartBody.Part>?
        ): Deferred<GeneralResponse<String>>



    /**
     * These user-side lists post empty bodies to "user"-prefixed paths and decode
     * OrderDetailsModel, not the courier's OrderModel.
     */
    @POST("useractiveOrders")
    fun onGetActiveOrders(): Deferred<GeneralResponse<List<OrderDetailsModel>>>

    @POST("userfinishedOrders")
    fun onGetFinishOrders(): Deferred<GeneralResponse<List<OrderDetailsModel>>>

}
