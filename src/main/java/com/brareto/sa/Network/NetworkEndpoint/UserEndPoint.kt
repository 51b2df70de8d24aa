/*
 * Declares the Retrofit calls for the signed-in user's account. These cover the profile, password,
 * logout, contact messages, notifications and their settings, saved places, tickets, reviews,
 * balance and coupons. Each method maps to one relative path under the base URL that ApiClient
 * gives the client. Most return a Deferred that the coroutine call adapter completes with the
 * parsed GeneralResponse, but onGetNotification returns a plain Call that must be enqueued or
 * executed. Some paths have two overloads, one with a file part and one plain form, so callers
 * choose by whether they have an attachment.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import com.brareto.sa.data.Model.NotificationSetting.NotiSettingModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import com.brareto.sa.data.Model.Tickets.TicketsModel
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.data.Model.UserData.UserSetting
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Instances come from Retrofit's create, as in ApiClient.userApi, and the interface holds no state
 * of its own.
 */
interface UserEndPoint {

    /**
     * Multipart variant for an edit that carries a file: the text values travel in the query
     * string and only the file goes in the body. Without a file, use the form overload below.
     */
    @Multipart
    @POST("editProfile")

    fun onUpdateProfile(
            @Query("name") name: String,
            @Query("email") email: String,
            @Query("city_id") city_id: String,
            @Query("gender") gender: String,
            @Part file: MultipartBody.Part
    ): Deferred<GeneralResponse<UserData>>
    /**
     * Form overload of the same path for edits without a file; the four values are sent as
     * url-encoded body fields.
     */
    @FormUrlEncoded
    @POST("editProfile")

    fun onUpdateProfile(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("city_id") city_id: String,
        @Field("gender") gender: String

    ): Deferred<GeneralResponse<UserData>>
    /**
     * Takes no parameters, so the only request data is what the shared OkHttp interceptors add.
     */
    @POST("myProfile")
    fun onGetProfileData(): Deferred<GeneralResponse<UserData>>
    @FormUrlEncoded
    @POST("logout")
    fun onLogOut(@Field("device_id") device_ID: String): Deferred<GeneralResponse<String>>

    ////onChangePassword
    @FormUrlEncoded
    @POST("changePassword")
    fun onChangePassword(
        @Field("current_password") old_pass: String,
        @Field("password") new_pass: String
    ): Deferred<GeneralResponse<UserData>>

    ////onCreateContact
    @Multipart
    @POST("createContact")
    fun onCreateContact(
            @Query("subject") subject_id: String,
            @Query("message") content: String,
            @Part file: MultipartBody.Part
    ): Deferred<GeneralResponse<UtilModel>>
    ////onCreateContact
    @FormUrlEncoded
    @POST("createContact")
    fun onCreateContact(
        @Field("subject") subject_id: String,
        @Field("message") content: String
    ): Deferred<GeneralResponse<UtilModel>>

    /**
     * Posts to updateUserlocale with no fields and reads the reply as UserSetting, despite the
     * getter-style name.
     */
    @POST("updateUserlocale")
    fun onGetUserSetting(): Deferred<GeneralResponse<UserSetting>>

    //////// available
    @GET("available")
    fun onSetAvilability(): Deferred<GeneralResponse<UtilModel>>


    //onGetNotification
    @FormUrlEncoded
    @POST("get_notifications")
    fun onGetNotification(@Field("page") page: Int)
            : Call<GeneralResponse<List<NotificationModel>>>

   //onGetBalance
    @POST("balance")
    fun onGetBalance(): Deferred<GeneralResponse<String>>

    /**
     * The count comes back wrapped in UtilModel rather than as a bare number.
     */
    @POST("num_notifications")
    fun onNotificationCount(): Deferred<GeneralResponse<UtilModel>>

    /**
     * Full settings update: the three flags go as form fields, with Kotlin booleans written as
     * true or false. A null device_id makes Retrofit leave that field out.
     */
    @FormUrlEncoded
    @POST("updateDeviceData")
    fun onEditeNotiSetting(@Field("device_id") device_id: String?
    ,@Field("show_ads") show_ads: Boolean
    , @Field("near_orders_notify") near_orders_notify: Boolean
    , @Field("orders_notify") orders_notify: Boolean
    ): Deferred<GeneralResponse<String>>


    /**
     * Narrower overload of the same path that sends only the near-orders flag and leaves the other
     * flags out of the request.
     */
    @FormUrlEncoded
    @POST("updateDeviceData")
    fun onEditeNotiSetting(@Field("device_id") device_id: String?
                           , @Field("near_orders_notify") near_orders_notify: Boolean
    ): Deferred<GeneralResponse<String>>

    /**
     * Despite the setter-style name, this posts only the device id to deviceData and reads back a
     * NotiSettingModel.
     */
    @FormUrlEncoded
    @POST("deviceData")
    fun onSetNotificationSetting(@Field("device_id") device_id: String?
    ): Deferred<GeneralResponse<NotiSettingModel>>
  ////////// onAllAddresse
    @POST("savedPlaces")
    fun onAllAddresse(): Deferred<GeneralResponse<List<AddresseModel>>>
    
    /**
     * Null lat, long or address are dropped from the form, while name is always sent. Both this
     * call and the next reply with a list of AddresseModel.
     */
    @FormUrlEncoded
    @POST("savePlace")
    fun onAddAddresse(@Field("lat") lat: Double?
    , @Field("long") long: Double?
    , @Field("address") address: String?
    , @Field("name") name: String
    ): Deferred<GeneralResponse<List<AddresseModel>>>


    /**
     * Same path and fields as onAddAddresse plus id. If place_id is null, Retrofit omits id and
     * the request is identical to the add call.
     */
    @FormUrlEncoded
    @POST("savePlace")
    fun onRemoveAddresse(@Field("id") place_id: String?
                      , @Field("lat") lat: Double?
                      , @Field("long") long: Double?
                      , @Field("address") address: String?
                      , @Field("name") name: String
    ): Deferred<GeneralResponse<List<AddresseModel>>>

    ////////// user his Tickets
    @POST("userTickets")
    fun onGetUserTickets(): Deferred<GeneralResponse<List<TicketsModel>>>
    /**
     * Uses the singular userTicket path, distinct from the list call above; ticket_id is sent as
     * its decimal text.
     */
    @FormUrlEncoded
    @POST("userTicket")
    fun onGetTicketsDeatils(@Field("ticket_id") ticket_id: Int): Deferred<GeneralResponse<TicketsModel>>

    ////////// onGetReviews
    @POST("profileComments")
    fun onGetReviews(): Deferred<GeneralResponse<List<ReviewModel>>>

    ////////// customerSatisfaction
    @FormUrlEncoded
    @POST("customerSatisfaction")
    fun onCustomerReactionTickets(@Field("ticket_id") ticket_id: Int
    , @Field("action") action: Boolean
    ): Deferred<GeneralResponse<UtilModel>>

    ////////// onAddCopoun
    @FormUrlEncoded
    @POST("addCoupon")
    fun onAddCopoun(@Field("coupon") coupon: String
    ): Deferred<GeneralResponse<String>>

    ////////// onDeleteNotification
    @FormUrlEncoded
    @POST("deleteNotification")
    fun onDeleteNotification(@Field("id") notification_id: Int?
    ): Deferred<GeneralResponse<UtilModel>>
}
