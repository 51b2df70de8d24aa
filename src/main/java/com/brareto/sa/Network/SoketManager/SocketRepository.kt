/*
 * A process-wide singleton that runs chat and live-location tracking over a SocketManager and
 * handles that manager's callbacks. Callers set context (a ParentActivity), adapter and presenter,
 * then call onTracker with the conversation, the mode and the map objects; onTracker stores them
 * and opens a new connection. Once the socket connects, onConnect emits a join event chosen by
 * mType: ADDUSER with the client and conversation ids, or ADDTRACKER with the two party ids.
 * Incoming messages and locations are applied on the UI thread to the adapter, presenter and map
 * marker. Outgoing messages are shown locally before they are emitted.
 */
package com.brareto.sa.Network.SoketManager

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.Log

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.EmitModels.AddUserModel
import com.brareto.sa.Network.SoketManager.EmitModels.SendMessageModel
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object SocketRepository : SocketManagerListener {
    var socketManager: SocketManager? = null
    var adapter: ChatAdapter? = null
    val model = AddUserModel()
    val mTracker = TrackerModel()
    var map: GoogleMap? = null
    var marker: Marker? = null
    var mPresenter: ChatPresenter? = null
    var context: Context? = null
    /**
     * One MediaPlayer serves every sound, so playSound resets it each time before setting a new
     * data source.
     */
    val mediaPlayer = MediaPlayer()

    /**
     * Chooses which join event onConnect emits; it stays ADDUSER until onTracker replaces it.
     */
    var mType: String? = Constant.EmitKeyWord.ADDUSER

    var mConversationModel: ConversationModel? = null


    fun playSound() {
        (context as ParentActivity).runOnUiThread {
            onPrintLog("playSound")
            // Any failure to load or play the sound is caught and logged, so a sound problem does
            // not break message handling.
            try {
                mediaPlayer.reset()
                mediaPlayer.setDataSource(context!!, Uri.parse(userSettting?.messageSound ?: ""))
                mediaPlayer.prepare()
                mediaPlayer.start()
              } catch (e: Exception) {
                e.printStackTrace()
                onPrintLog(e.message.toString())
            }
        }
    }


    /**
     * Closes the previous manager's socket and builds a new manager; the listener is set
     * after tryToReconnect, but onConnect arrives asynchronously, so it still reaches this object.
     */
    fun ConnectToSocket() {
        socketManager?.closeAndDisconnectSocket()
        socketManager = SocketManager()
        socketManager?.tryToReconnect()
        socketManager?.mListener = this
    }

    override fun onSocketError(code: Int) {
    }

    override fun onSocketFailed() {
    }

    override fun onLoginWithSocket() {
    }

    override fun onConnect() {

        Log.e("work", "work")
        when (mType) {
            Constant.EmitKeyWord.ADDUSER -> {
                // With no stored conversation there is no conversation id to join, so nothing is
                // emitted.
                if (mConversationModel == null) return
                model.client = userSettting?.userId
                model.conversation = mConversationModel?.order?.conversationId
                socketManager?.emitMessage(
                    Constant.EmitKeyWord.ADDUSER,
                    Util.onConvertObjToJson(model)!!
                ) ?: return
            }
            Constant.EmitKeyWord.ADDTRACKER -> {
                    // Both seconduser and yourinfo must be set or !! throws. Example: if
                    // yourInfo.is_provider is true with yourInfo.id 5 and secondUser.id 9, then
                    // tracker_id is 9 and user_id is 5; otherwise tracker_id is 5 and user_id is
                    // 9.
                    val secondUser = mConversationModel!!.seconduser!!
                    val yourInfo = mConversationModel!!.yourinfo!!
                    if (yourInfo.is_provider) {
                        mTracker.tracker_id = secondUser.id
                        mTracker.user_id = yourInfo.id
                    }else{
                        mTracker.user_id = secondUser.id
                        mTracker.tracker_id = yourInfo.id
                    }
                    socketManager?.emitMessage(
                        Constant.EmitKeyWord.ADDTRACKER,
                        Util.onConvertObjToJson(mTracker)!!
                    ) ?: return
             }
        }
    }

    /**
     * Closing also clears the manager's listener, so later socket events no longer reach this
     * object.
     */
    fun onDisconnect() {
        socketManager?.closeAndDisconnectSocket()
    }

    /**
     * Registers the chat handler only if the current manager already has a socket.
     */
    fun onLiveMessage() {
        socketManager?.onGetLiveMessage()
    }

    override fun onMessageReceived(message: Messages) {
        (context as ParentActivity).runOnUiThread {
            // Every incoming message is shown as coming from the other party, using that party's
            // avatar.
            message.avatar = mConversationModel?.seconduser?.avatar
            message.sender = Constant.UserType.second
            if (message.type == Constant.ChatKeys.messageSound){
                // Sound messages whose content holds no "http" get the upload path prepended; for
                // example, "a.mp3" becomes the chatuploads path plus "a.mp3". content!! throws if
                // a sound message has no content.
                if (!message.content!!.contains("http")){
                    message.content = (System.getProperty("app.server")?.plus("/chatuploads/") ?: "https://socket.example/chatuploads/")+message.content
                }
            }
            adapter?.onAddMessage(message)
            mPresenter?.onUpgradeSteps()
            playSound()
        }
    }

    override fun onLocationReceive(message: TrackerLocation) {
        (context as ParentActivity).runOnUiThread {
            // lat, lng and bearing must all be present; otherwise !! throws inside the UI
            // runnable.
            val location: LatLng =
                LatLng(
                    message.lat!!,
                    message.lng!!
                )
            try {
                // The camera is animated only below API 23 (M), and any animation exception is
                // ignored; the marker is moved on every version.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) map?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(location,18f,0f,0f)))
            } catch (e: Exception) {
            }
            marker?.position= location
            marker?.rotation= message.bearing!!
        }
    }

    fun onSendLocation(model: TrackerLocation) {
        // With no manager nothing is sent; if the manager has no socket, emitMessage starts a
        // connection instead of sending.
        if (socketManager != null)   socketManager?.emitMessage(
            Constant.EmitKeyWord.UPDATELOCATION,
            Util.onConvertObjToJson(model)!!
        )

    }


    fun onSendMessage(messageOrFilUrl: String?, file: String?, type: String?, order_step: String?) {
        // Takes the conversation id and both user ids from the stored conversation; each is null
        // if that conversation or field is unset.
        val model = SendMessageModel(messageOrFilUrl,
            mConversationModel?.order?.conversationId,
            mConversationModel?.seconduser?.id,
            mConversationModel?.yourinfo?.id)
        model.type = type
        model.orderStep = order_step
        model.time_zone = userSettting.timeZone
        val message = Messages()
        message.avatar = userSettting!!.userData!!.avatar
        message.sender = Constant.UserType.user
        message.type = type
        // Text messages display the text itself; every other type displays the file argument.
        if (type.equals(Constant.ChatKeys.messageText))
            message.content = messageOrFilUrl
         else
             message.content = file
        // The message is added and the sound played before the emit, so it shows locally even when
        // nothing is sent.
        adapter?.onAddMessage(message)
        playSound()
        if (socketManager != null)  socketManager?.emitMessage(Constant.EmitKeyWord.SENDMESSAGE,Util.onConvertObjToJson(model)!!)
     }


    /**
     * Stores the state before ConnectToSocket, because onConnect reads mConversationModel and
     * mType once the connection is made.
     */
    fun onTracker(conversationModel: ConversationModel, type: String, map: GoogleMap, marker: Marker) {
        mConversationModel = conversationModel
       mType = type
        this.map = map
        this.marker = marker
        ConnectToSocket()

    }

}
