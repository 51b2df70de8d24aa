package com.brareto.sa.UIComponent.Home.Util

import android.content.Context
import android.os.Bundle
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity

/** Opens the chat of [conversationId]; ChatOrderActivity reads it as a String under MODEL. */
fun onStartChatActivity(context: Context?, conversationId: String) {
    val bundle = Bundle()
    // Put as a String: a value of another type under MODEL would not be read back as the id.
    bundle.putString(Constant.PassingKeys.MODEL, conversationId)
    onStartActivity(context, ChatOrderActivity(), bundle)
}
