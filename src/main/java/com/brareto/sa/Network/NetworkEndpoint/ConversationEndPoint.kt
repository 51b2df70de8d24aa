/*
 * Retrofit calls for the order steps that run inside a conversation. They cover cancelling or
 * withdrawing, the courier's progress from store to destination, invoicing, finishing and cash
 * receipt, payment-method changes, ratings, file upload, complaint tickets and paying from
 * balance. Most post form fields keyed by order_id and return GeneralResponse<UtilModel>; cancel,
 * payment change and ratings return a plain String payload.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.ConversationModel.ConversationModel

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ConversationEndPoint {
    /**
     * A null order_id or reason_id is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("cancelOrder")
    fun onClientCancelOrder(
        @Field("order_id") order_id: Int?,
        @Field("reason_id") close_reason: Int?
    ): Deferred<GeneralResponse<String>>

    @FormUrlEncoded
    @POST("withdrawOrder")
    fun onProviderWithdrawOrder(
        @Field("order_id") order_id: Int?,
        @Field("reason_id") close_reason: Int?
    ): Deferred<GeneralResponse<UtilModel>>

    /**
     * The conversation id goes out as a String here, while the order calls below take an Int.
     */
    @FormUrlEncoded
    @POST("conversation")
    fun onGetConversationDetails(
        @Field("conversation_id") conversation_id: String
    ): Deferred<GeneralResponse<ConversationModel>>



    @FormUrlEncoded
    @POST("reachedStore")
    fun onReachStore(
        @Field("order_id") order_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("gotTheOrder")
    fun gotTheOrder(
        @Field("order_id") order_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("reachedLocation")
    fun onReachLocation(
        @Field("order_id") order_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>

    @Multipart
    @POST("createInvoice")
    fun onMakeBill(
        @Query("price") price: String,
        @Query("delivery_cost") delivery_cost: String,
        @Query("order_id") order_id: String,
        @Part file: MultipartBody.Part
    ): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("finishOrder")
    fun onFinishOrder(
        @Field("order_id") order_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("gotCash")
    fun onPaymentCash(
        @Field("order_id") order_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>



    /**
     * A null payment_type is left out of the body, and the order_id is sent alone.
     */
    @FormUrlEncoded
    @POST("changePaymentMethod")
    fun changePaymentMethod(
        @Field("order_id") order_id: Int?,
        @Field("payment_type") paymentMethod: String?
    ): Deferred<GeneralResponse<String>>

    /**
     * The rating goes out as text, for example "4", and the comment field is always sent.
     */
    @FormUrlEncoded
    @POST("ratingUser")
    fun onRateUser(
        @Field("user_id") user_id : Int?,
        @Field("rating") rating: String,
        @Field("comment") comment : String
    ): Deferred<GeneralResponse<String>>

    @FormUrlEncoded
    @POST("ratingStore")
    fun onRateStore(
        @Field("store_id") store_id : Int?,
        @Field("rating") rating: String,
        @Field("comment") comment : String
    ): Deferred<GeneralResponse<String>>


    /**
     * The upload's only result is the UtilModel in the response.
     */
    @Multipart
    @POST("uploadFile")
    fun onUploadFile(
        @Part file: MultipartBody.Part
    ): Deferred<GeneralResponse<UtilModel>>

    /**
     * This overload sends the complaint as a form body with no attachments.
     */
    @FormUrlEncoded
    @POST("createTicket")
    fun onSendComplains(
        @Field("user_id") user_id : Int,
        @Field("subject") subject_id: String,
        @Field("text") content: String,
        @Field("conversation_id") conversation_id: String,
        @Field("order_id") order_id: String
    ): Deferred<GeneralResponse<UtilModel>>

    /**
     * This overload is chosen when a list of parts is passed. The text fields move into the URL
     * query, and each list element becomes its own part. An empty list leaves no parts, and OkHttp
     * cannot build an empty multipart body, so calls without files belong on the form overload.
     */
    @Multipart
    @POST("createTicket")
    fun onSendComplains(
        @Query("user_id") user_id : Int,
        @Query("subject") subject_id: String,
        @Query("text") content: String,
        @Query("conversation_id") conversation_id: String,
        @Query("order_id") order_id: String,
   @Part file: List<MultipartBody.Part>
    ): Deferred<GeneralResponse<UtilModel>>



    /**
     * This posts only the order id to pay the invoice from balance.
     */
    @FormUrlEncoded
    @POST("balancePayInvoice")
    fun onBalancePayInvoice(
        @Field("order_id") order_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>



}
