/*
 * Creates, lists and answers delivery orders and their offers through the OrdersEndPoint API. Each
 * method builds one endpoint call, suspends on it with Retrofit's await(), and hands that block to
 * a BaseRepository helper along with the same error message. onCreateOrder goes through
 * safeApiCallRequest; every other method goes through safeApiCallData. All results are nullable.
 * The only state is the injected api, so the methods can be called in any order.
 */
package com.brareto.sa.Network.Repository

import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.OfferModel.Bid
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import okhttp3.MultipartBody
import retrofit2.await

/**
 * Holds no state of its own apart from the endpoint passed in, so one instance can serve every
 * caller that shares that endpoint.
 */
class OrdersRepository constructor(val api: OrdersEndPoint) : BaseRepository() {
     /**
      * Returns the String that safeApiCallRequest gives back. The only branch is on attach: a list
      * with zero parts calls the endpoint overload without parts, and a list with, say, two parts
      * sends both in the same request. attach is only read here, never changed. minExpectedPrice
      * and maxExpectedPrice are non-null and are forwarded without any check on their order.
      */
     suspend fun onCreateOrder(
         storeId:String?,
         placeId:String?,
         placeRef:String?,
         placeName:String?,
         icon:String?,
         receiveAddress:String?,
         receiveLat:Double?,
         receiveLng:Double?,
         deliverAddress:String?,
         deliverLat:Double?,
         deliverLng:Double?,
         deliverTime:String?,
         minExpectedPrice:Double,
         maxExpectedPrice:Double,
         description:String?,
         paymentType:String?,
         attach:MutableList<MultipartBody.Part>,
     ): String? =
      safeApiCallRequest(
            call = {
                // Without attachments the request is sent without the multipart parts
                if (attach.isEmpty()) api.onCreateOrder(storeId,
                    placeId,
                    placeRef,
                    placeName,
                    icon,
                    receiveAddress,
                    receiveLat,
                    receiveLng,
                    deliverAddress,
                    deliverLat,
                    deliverLng,
                    deliverTime,
                    minExpectedPrice,
                    maxExpectedPrice,
                    description,
                    paymentType).await()

                else api.onCreateOrder(storeId,
                  placeId,
                  placeRef,
                  placeName,
                  icon,
                  receiveAddress,
                  receiveLat,
                  receiveLng,
                  deliverAddress,
                  deliverLat,
                  deliverLng,
                  deliverTime,
                  minExpectedPrice,
                  maxExpectedPrice,
                  description,
                  paymentType,
                  attach).await()
            }, errorMessage = "Error Fetching  Data"
        )
     /**
      * Takes no arguments, so the endpoint alone decides which orders count as active.
      */
     suspend fun onGetActiveOrders():List<OrderDetailsModel>?=
         safeApiCallData(
             call = {api.onGetActiveOrders().await()
                    },
             errorMessage = "Error Fetching  Data"
         )
     /**
      * Mirrors onGetActiveOrders but calls the finished-orders endpoint, returning the same
      * OrderDetailsModel list type.
      */
     suspend fun onGetFinishOrders():List<OrderDetailsModel>?=
         safeApiCallData(
             call = {api.onGetFinishOrders().await()
             },
             errorMessage = "Error Fetching  Data"
         )
     /**
      * Looks up by offer id, yet the result type is OrderDetailsModel, the same model the
      * order-detail calls return.
      */
     suspend fun onGetOfferDetails(offerId:String):OrderDetailsModel?=
         safeApiCallData(
             call = {api.onGetOfferDetails(offerId).await()
             },
             errorMessage = "Error Fetching  Data"
         )
     /**
      * Returns the Bid list for one order id; that id is non-null here, unlike the nullable ids in
      * onCreateOrder.
      */
     suspend fun onGetOffers(orderId:String):List<Bid>?=
         safeApiCallData(
             call = {api.onGetOffers(orderId).await()
             },
             errorMessage = "Error Fetching  Data"
         )
     /**
      * The lat and lng strings are forwarded unchanged.
      */
     suspend fun onGetOrderDetails(orderId:String,lat:String,lng:String):OrderDetailsModel?=
         safeApiCallData(
             call = {api.onGetOrderDetails(orderId,lat,lng).await()
             },
             errorMessage = "Error Fetching  Data"
         )
     /**
      * Arguments are passed to the endpoint in a different order from this signature: lat
      * and lng go first, then storeId, placeId and placeRef. Keep both orders in mind when
      * adding parameters.
      */
     suspend fun onGetWaitingPlaceOrders(storeId:Int?,placeId:String?,placeRef:String?,lat:String,lng:String):List<WaitingOrderModel>?=
         safeApiCallData(
             call = {api.onGetWaitingPlaceOrders(lat,lng,storeId,placeId,placeRef).await()
             },
             errorMessage = "Error Fetching  Data"
         )
     /**
      * Both values are forwarded as they are, including a null offerId. The confirmation text is
      * sent without any check.
      */
     suspend fun onRespondOffer(offerId:String?,confirmation:String):UtilModel?=
         safeApiCallData(
             call = {api.onRespondOffer(offerId,confirmation).await()
             },
             errorMessage = "Error Fetching  Data"
         )
}
