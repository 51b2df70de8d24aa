/*
 * Wraps one Socket.IO client connection and forwards its events to a single listener.
 * connectToSocket drops any earlier socket, opens a new one to SOCKET_URL, then registers handlers
 * for connect, for errors and timeouts, and for the tracking event. onGetLiveMessage adds the
 * chat-message handler, but only when a socket already exists, so it has to follow
 * connectToSocket. Incoming payloads come from the first event argument and are parsed with Gson
 * into TrackerLocation or Messages; a payload that fails to parse is logged and dropped. mSocket
 * and mListener are the shared state, and closeAndDisconnectSocket clears both.
 */
package com.brareto.sa.Network.SoketManager

import android.util.Log

import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.google.gson.Gson

import io.socket.client.IO
import io.socket.client.Socket

import java.net.URISyntaxException

import org.json.JSONObject

class SocketManager  {

    companion object {
        private var socketManager: SocketManager? = null
        var TAG = "SocketManager"
        // The app.server system property (see ApiClient.ENDPOINT) when set.
        val SOCKET_URL: String get() = System.getProperty("app.server") ?: "https://socket.example:4453"
        /**
         * Creates the manager on the first read and returns that same object afterwards; callers
         * may still build other managers with the public constructor.
         */
        val instance: SocketManager
            get() {
                if (socketManager == null) {
                    socketManager = SocketManager()
                }
                return socketManager!!
            }
    }

     var mSocket: Socket? = null
     var mListener: SocketManagerListener? = null

     /**
      * Reached from the URISyntaxException path and from the connect-error, error and timeout
      * events.
      */
     fun notifyConnectionFailed() {
        Log.e(TAG, "socket faild connection")
        if (mListener != null) mListener?.onSocketFailed()
    }

     /**
      * Does nothing when there is no socket, so mListener is cleared only if a socket existed.
      */
     fun closeAndDisconnectSocket() {
        if (mSocket != null) {
            Log.e(TAG, "Closing socket")
            mSocket!!.close()
            mSocket!!.disconnect()
            mSocket = null
            mListener = null
        }
    }

     fun connectToSocket() {
        Log.e(TAG, "Try Connecting to socket")
        try {
            // Closes any existing socket first, so each call opens a fresh connection and the old
            // handlers go with the old socket.
            if (mSocket != null) {
                Log.e(TAG, "disconnect to connect new socket")
                mSocket!!.close()
                mSocket!!.disconnect()
                mSocket = null
            }
            if (mSocket == null) {
                Log.e(TAG, "Socket equal null")
                Log.e(TAG, "Full socket url:$SOCKET_URL")
                val opts = IO.Options()
                opts.forceNew = true
                // IO.socket throws URISyntaxException for a malformed SOCKET_URL; the catch below
                // reports failure and returns before any handler is registered.
                mSocket = IO.socket(SOCKET_URL)
                mSocket!!.connect()
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            notifyConnectionFailed()
            return
        }
        mListener?.onLoginWithSocket()
        mSocket!!.on(Socket.EVENT_CONNECT) {
            if (mListener != null) mListener?.onConnect()
        }
        mSocket!!.on(Socket.EVENT_CONNECT_ERROR) { notifyConnectionFailed() }
        mSocket!!.on(Socket.EVENT_ERROR) { notifyConnectionFailed() }
        mSocket!!.on(Socket.EVENT_CONNECT_TIMEOUT) { notifyConnectionFailed() }
        mSocket!!.on(Constant.EmitKeyWord.trackorder) { args ->
            var currentString: String? = ""
            // Only the first argument is read, and its toString supplies the JSON text that Gson
            // parses.
            currentString = args[0].toString()
            Log.e(TAG, "ORDER RECEIVED:" + Gson().toJson(currentString))
            try {
                val currentMessage = Gson().fromJson(
                    currentString,
                    TrackerLocation::class.java)
                if (mListener != null) mListener?.onLocationReceive(currentMessage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

     // Without a socket nothing is sent; a new connection is started instead.
     fun emitMessage(emitType: String, jsonObject: JSONObject) {
        mSocket?.emit(emitType, jsonObject)
            ?: connectToSocket()
    }



     fun onGetLiveMessage() {

        // With no socket, the safe call registers nothing; each call adds another handler to the
        // same socket.
        mSocket?.on(Constant.EmitKeyWord.RECIVE_MESSAGE) { args ->
            var currentString: String
            currentString = args[0].toString()
            onPrintLog(currentString)
            if (currentString != null) {
                val gson = Gson()
                try {
                    val currentMessage = gson.fromJson(
                        currentString,
                        Messages::class.java)
                    if (mListener != null) mListener?.onMessageReceived(currentMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

     /**
      * Returns early only when a socket exists and reports connected; a null or disconnected
      * socket leads to a full connectToSocket.
      */
     fun tryToReconnect() {
        Log.e(TAG, "Check for socket reconnect")
        if (mSocket != null) {
            if (mSocket!!.connected()) return else Log.e(TAG, "soket is not connected")
        } else {
            Log.e(TAG, "m socket is empty Try to connect to socket")
        }
        connectToSocket()
    }



}
