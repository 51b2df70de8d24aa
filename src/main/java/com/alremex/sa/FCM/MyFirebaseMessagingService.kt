package com.alremex.sa.FCM

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.userSettting
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Pushes carry data only: "title", "message_en"/"message_ar", "key" (the event, as in the
 * notifications list) and, for an order's events, "conversation_id".
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * The current registration token becomes the device id; each new token replaces the previous
     * one.
     */
    override fun onNewToken(token: String) {
        userSettting.device_Id = token
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // An open chat refreshes itself: "order" (finished) opens the rating, "createInvoice"
        // reloads, "cancelOrder" goes home.
        val action = when (val key = remoteMessage.data["key"]) {
            "finishOrder" -> "order"
            "createInvoice", "cancelOrder" -> key
            else -> null
        }
        // Only the three listed keys reach an open chat; every push still shows a notification
        // below.
        action?.let { LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(it)) }
        val conversationId = remoteMessage.data["conversation_id"]
        // A missing, empty or "0" conversation id opens the splash screen instead of a chat.
        val intent = if (conversationId.isNullOrEmpty() || conversationId == "0") Intent(this, ActivitySplash::class.java)
        else Intent(this, ChatOrderActivity::class.java).putExtra(Constant.PassingKeys.MODEL, conversationId)
        remoteMessage.showNotification(intent)
    }
}
