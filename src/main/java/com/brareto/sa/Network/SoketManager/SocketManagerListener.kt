package com.brareto.sa.Network.SoketManager

import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation

/**
 * Socket event callbacks: an error with a code, a failure, login, connection, an incoming chat
 * message and a tracked location.
 */
interface SocketManagerListener {
    fun onSocketError(code: Int)
    fun onSocketFailed()
    fun onLoginWithSocket()
    fun onConnect()
    fun onMessageReceived(message: Messages)
    fun onLocationReceive(message: TrackerLocation)
}
