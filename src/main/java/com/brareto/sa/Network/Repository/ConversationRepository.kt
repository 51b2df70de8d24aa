package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.ConversationEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import okhttp3.MultipartBody

/**
 * This class is used to make all calls  that are related to conversations and orders to  backend
 */
class ConversationRepository(val api: ConversationEndPoint) : BaseRepository() {

      //region Get Conversation Details
      suspend fun onGetConversation(
        conversationId: String
    ): ConversationModel? =
        safeApiCallData(
            call = {
                api.onGetConversationDetails(conversationId).await()
            },
            errorMessage = "Error Fetching  Data"
        )

    //region change Payment Method
    suspend fun onPaymentChange(
        orderId: Int?,
        payMethod: String?
    ) =
        safeApiCallData(
            call = {
                api.changePaymentMethod(orderId,payMethod).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //end region

    //region finish order
    suspend fun onFinishOrder(
        orderId: Int?
    ) =
        safeApiCallRequest(
            call = {
                api.onFinishOrder(orderId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion

    //region reach store
    suspend fun onReachStore(
        orderId: Int?
    ) =
        safeApiCallData(
            call = {
                api.onReachStore(orderId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion
    //region reach location
    suspend fun onReachLocation(
        orderId: Int?
    ) =
        safeApiCallData(
            call = {
                api.onReachLocation(orderId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion
    //region got order
    suspend fun gotTheOrder(
        orderId: Int?
    ) =
        safeApiCallData(
            call = {
                api.gotTheOrder(orderId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion
    //region payment cash
    suspend fun onPaymentCash(
        orderId: Int?
    ) =
        safeApiCallData(
            call = {
                api.onPaymentCash(orderId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion
    //region pay invoice
    suspend fun onBalancePayInvoice(
        invoiceId: Int?
    ) =
        safeApiCallData(
            call = {
                api.onBalancePayInvoice(invoiceId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion
    //region rate user
    suspend fun onRatUser(
        userId:Int?,
        rate:String,
        comment:String
    ) =  safeApiCallRequest(
        call = { api.onRateUser(userId,rate,comment).await()},
        errorMessage = "Error Fetching  Data"
    )
    //endregion
    //region rate store
    suspend fun onRateStore(
        storeId:Int?,
        rate:String,
        comment:String
    ) =  safeApiCallRequest(
        call = { api.onRateStore(storeId,rate,comment).await()},
        errorMessage = "Error Fetching  Data"
    )
    //endregion

    //region upload files
    suspend fun onSendFile(
        imgsPart: MultipartBody.Part
    ): UtilModel? =
        safeApiCallData(
            call = {
                api.onUploadFile(imgsPart).await()
            },
            errorMessage = "Error Fetching  Data"
        )
    /* END REGION*/
    //region send complains, with attachments when there are any
    suspend fun onCreateTicket(
        userId: Int,
        subject: String,
        text: String,
        conversationId: String,
        orderId: String,
        imgsPart: List<MultipartBody.Part>
    ) = if (imgsPart.isNotEmpty()) {
        // Attachments are sent only when the list has at least one part; the endpoint overload
        // that takes the parts is used just for that case.
        safeApiCallData(
            call = {
                api.onSendComplains(
                    userId,
                    subject,
                    text,
                    conversationId,
                    orderId,
                    imgsPart
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )
    }else{
        // With an empty list the overload without parts is called, so the request carries only the
        // user, subject, text, conversation and order fields and no empty attachment field.
        safeApiCallData(
            call = {
                api.onSendComplains(
                    userId,
                    subject,
                    text,
                    conversationId,
                    orderId
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )
    }
    /* END REGION*/
    //region client cancel
    suspend fun onClientCancelOrder(
        orderId: Int?,
        reasonId: Int?
    ) =
        safeApiCallData(
            call = {
                api.onClientCancelOrder(orderId,reasonId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion

    //endregion

    //region provider cancel
    suspend fun onProviderWithdrawOrder(
        orderId: Int?,
          reasonId: Int?
    ) =
        safeApiCallRequest(
            call = {
                api.onProviderWithdrawOrder(orderId,reasonId).await()
            },
            errorMessage = "Error   Fetching   Data"
        )
    //endregion
    //region send bill
    suspend fun onMakeBill(
        orderId: String,
        price: String,
        deliveryCost: String,
        imgsPart: MultipartBody.Part
    ) =

            safeApiCallData(
                call = {
                    api.onMakeBill(price,deliveryCost,orderId,imgsPart).await()
                },
                errorMessage = "Error Fetching  Data"
            )

    /* END REGION*/
}
