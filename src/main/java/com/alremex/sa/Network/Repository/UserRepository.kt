/*
 * Wraps user-account endpoints of UserEndPoint in suspend functions. Every method builds a lambda
 * that awaits a Retrofit Call and passes it, with the same error text, to safeApiCallData or
 * safeApiCallRequest inherited from BaseRepository. The repository keeps no state besides api, so
 * its methods can be called in any order. Two methods, onCreateContact and onUpdateProfile, choose
 * between endpoint overloads depending on whether an attachment is present.
 */
package com.alremex.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.UserEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import okhttp3.MultipartBody
import retrofit2.await

/**
 * JvmField exposes api as a plain field to Java code, with no getter. It is the only endpoint that
 * every method delegates to.
 */
class UserRepository (
    @JvmField val api: UserEndPoint
): BaseRepository() {

    /**
     * The lambda is handed to safeApiCallData rather than run here. await suspends until the
     * Retrofit Call finishes, so these methods must be called from a coroutine.
     */
    suspend fun getAllTickets()= safeApiCallData(
        call = {api.onGetUserTickets().await()}
    ,errorMessage = "Error Fetching  Data")
    /**
     * lat, lon and address may be null and are forwarded unchanged, while label must be supplied.
     */
    suspend fun  onAddAddresse(lat: Double?,lon: Double?,address: String?,label: String)= safeApiCallData(
        call = {api.onAddAddresse(lat,lon,address,label).await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun  onAddCopoun(copoun: String)= safeApiCallData(
        call = {api.onAddCopoun(copoun).await()}
        ,errorMessage = "Error Fetching  Data")

    suspend fun onAllAddresse()= safeApiCallData(
            call = {api.onAllAddresse().await()}
    ,errorMessage = "Error Fetching  Data")

    suspend fun onChangePassword(oldPassword: String,newPassword: String)= safeApiCallData(
        call = {api.onChangePassword(oldPassword,newPassword).await()}
    ,errorMessage = "Error Fetching  Data")

    // Only the first attachment is sent; without one the plain endpoint is used
    suspend fun  onCreateContact(title: String,details: String,file: MutableList<MultipartBody.Part>) =
    if (file.isNotEmpty()){
        safeApiCallData(
            call = {api.onCreateContact(title,details,file[0]).await()}
            ,errorMessage = "Error Fetching  Data")
    }else{
        // An empty list selects the two-argument overload, so file[0] is only read when at least
        // one part exists.
        safeApiCallData(
            call = {api.onCreateContact(title,details).await()}
            ,errorMessage = "Error Fetching  Data")
    }


    suspend fun onCustomerReactionTickets(ticketsID: Int,reaction: Boolean)= safeApiCallData(
            call = {api.onCustomerReactionTickets(ticketsID,reaction).await()}
        ,errorMessage = "Error Fetching  Data")

    /**
     * This uses safeApiCallRequest rather than safeApiCallData, as do the other
     * notification-setting edits and logout. Callers therefore receive whatever that helper
     * returns.
     */
    suspend fun onDeleteNotification(notificationID: Int?)= safeApiCallRequest(
            call = {api.onDeleteNotification(notificationID).await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * All four flags travel in one call, so each must be supplied even when only one of them
     * changes.
     */
    suspend fun onEditeNotiSetting(deviceId:String?, showAds:Boolean,nearOrdersNotify: Boolean, ordersNotify: Boolean)= safeApiCallRequest(
            call = {api.onEditeNotiSetting(deviceId, showAds, nearOrdersNotify, ordersNotify).await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * Uses the two-argument overload of onEditeNotiSetting, so the show_ads and orders_notify flags
     * are not sent here.
     */
    suspend fun onEnableAndDisable(deviceId:String?, nearOrdersNotify: Boolean)= safeApiCallRequest(
            call = {api.onEditeNotiSetting(deviceId, nearOrdersNotify).await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun onGetBalance()= safeApiCallData(
            call = {api.onGetBalance().await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * page is not checked here, so a zero or negative value reaches the request as is.
     */
    suspend fun onGetNotification(page: Int)= safeApiCallData(
            call = {api.onGetNotification(page).await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun onGetProfileData()= safeApiCallData(
            call = {api.onGetProfileData().await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun onGetReviews()= safeApiCallData(
            call = {api.onGetReviews().await()}
        ,errorMessage = "Error Fetching  Data")

    suspend fun onGetTicketsDetails(ticketID:Int)= safeApiCallData(
            call = {api.onGetTicketsDeatils(ticketID).await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun onGetUserSetting()= safeApiCallData(
            call = {api.onGetUserSetting().await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * deviceId is passed straight through to the logout call.
     */
    suspend fun onLogOut(deviceId: String)= safeApiCallRequest(
            call = {api.onLogOut(deviceId).await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun onNotificationCount()= safeApiCallData(
            call = {api.onNotificationCount().await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * Despite its name, this calls onSetAvilability with no arguments, so no setting value is sent
     * from here.
     */
    suspend fun onNotifyChange()= safeApiCallData(
            call = {api.onSetAvilability().await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * Only addresseID comes from the caller. The two coordinates and two text arguments are fixed
     * literals sent with every removal, and a null id is forwarded unchanged.
     */
    suspend fun onRemoveAddresse(addresseID:String?)= safeApiCallData(
            call = {api.onRemoveAddresse(addresseID,0.0,0.0,",l",",l,").await()}
        ,errorMessage = "Error Fetching  Data")
    suspend fun onSetNotificationSetting(deviceId: String?)= safeApiCallData(
            call = {api.onSetNotificationSetting(deviceId).await()}
        ,errorMessage = "Error Fetching  Data")
    /**
     * The null check on file picks the overload. With a part, the five-argument call uploads it
     * together with the fields. With null, the four-argument call sends only name, email, cityId
     * and gender.
     */
    suspend fun  onUpdateProfile(name: String,email: String,cityId: String,gender:String,file: MultipartBody.Part?) =
        if (file!=null){
            safeApiCallData(
                call = {api.onUpdateProfile(name,email,cityId,gender,file).await()}
                ,errorMessage = "Error Fetching  Data")
        }else{
            safeApiCallData(
                call = {api.onUpdateProfile(name,email,cityId,gender).await()}
                ,errorMessage = "Error Fetching  Data")
        }
    }
