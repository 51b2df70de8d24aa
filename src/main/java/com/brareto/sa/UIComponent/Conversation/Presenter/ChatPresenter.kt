/*
 * Drives the chat screen of one order for both provider and client. Menu picks and the action
 * button call conversationRepositry inside scope coroutines on the main dispatcher. Each
 * successful step request echoes the server's content through SocketRepository, updates
 * mConversationModel and redraws the action bar with onUpgradeSteps. Voice notes are recorded with
 * MediaRecorder into a cache file and uploaded with uploadMedia; mRecorder, mFilePath and
 * mAudioFile are shared by the recording methods. mConversationModel must be set before onSadad,
 * onUpgradeSteps or the change_payment item run, and onInitialReceiver should be paired with
 * onPause so the broadcast receiver is unregistered.
 */
package com.brareto.sa.UIComponent.Conversation.Presenter

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.Network.UtilNetwork.onPrepareSoundPart
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.GenerateBillActivity
import com.brareto.sa.UIComponent.Conversation.Activities.OrderComplaintsActivity
import com.brareto.sa.UIComponent.Conversation.Activities.TrackOrderActivity
import com.brareto.sa.UIComponent.Conversation.Components.PaymentDialog
import com.brareto.sa.UIComponent.Conversation.Fragments.FragmentResons
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Order.Activities.RatingUserActivity
import com.brareto.sa.Utils.Constants.Constant.CacheFolder
import com.brareto.sa.Utils.Constants.Constant.ChatKeys
import com.brareto.sa.Utils.Constants.Constant.FilesExtentin
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Constants.Constant.PermissionCode
import com.brareto.sa.Utils.Constants.Constant.RequestCode
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onSelectImages
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.onStartActivityResult
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

/**
 * Holds the hosting activity and the root view; every widget is looked up through view by id. The
 * class itself is the popup menu's click listener (showOptionPopUp passes this) and is also handed
 * to PaymentDialog.
 */
class ChatPresenter(

    var context: ChatOrderActivity,
    private var view: View

) : PopupMenu.OnMenuItemClickListener {

    /**
     * Absolute path of the current voice file. setFileNameAndPath sets it, startRecording gives it
     * to setOutputFile, and stopRecording uploads it.
     */
    private var mFilePath: String? = null
    /**
     * Non-null only between startRecording and the stop in onCancel or stopRecording, or until a
     * failed prepare clears it. The record listener checks it to tell whether a recording is under
     * way.
     */
    var mRecorder: MediaRecorder? = null
    /**
     * Set from outside. Most reads go through safe calls, so a null model sends a null order id to
     * the repository instead of failing. onSadad, onUpgradeSteps and change_payment use !! and
     * throw instead.
     */
    var mConversationModel: ConversationModel? = null
    /**
     * The single local broadcast receiver. onInitialReceiver registers it and onPause unregisters
     * it.
     */
    private var mReciever: BroadcastReceiver? = null
    /**
     * File view of mFilePath. onCancel deletes it so an abandoned recording leaves nothing in the
     * cache folder.
     */
    var mAudioFile: File? = null

    /**
     * Recording needs both storage write and microphone access. The result is true only when both
     * are granted; one denial is enough to return false.
     */
    private fun checkPermission(): Boolean {
        val result = context.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        val result1 = context.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.RECORD_AUDIO
            )
        }

        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Advances the order to the step the server returns once uploadMedia succeeds with
     * isCoordinates true. Unlike the other step calls it shows no progress dialog. A null result
     * changes neither the model nor the bar.
     */
    private fun gotTheOrder() {

        scope.launch(Dispatchers.Main) {

            val result =
                conversationRepositry.gotTheOrder(mConversationModel?.order?.id)

            result?.let {

                // The server's content goes out as a plain text chat message, tagged with the new
                // step, so the other side sees the change.
                SocketRepository.onSendMessage(
                    it.content, "",
                    ChatKeys.messageText, it.orderStep
                )
                // The step is written before onUpgradeSteps because the bar reads it. For example,
                // a returned step of "gotTheOrder" makes the bar ask whether the provider arrived
                // at the client.
                mConversationModel?.order?.orderStep = it.orderStep

                onUpgradeSteps()
            }

        }
    }

    /**
     * Client payment from balance. It does not update the model locally; onGetData on the activity
     * reloads it instead.
     */
    private fun onBalancePayInvoice() {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            val result =
                conversationRepositry.onBalancePayInvoice(mConversationModel?.order?.id)
            context.hideProgressDialog()
            result?.let {

                SocketRepository.onSendMessage(
                    it.content, "",
                    ChatKeys.messageText, it.orderStep
                )
                context.onGetData()

            }

        }
    }

    /**
     * Shows FragmentResons with the model. The picked position is passed on as the reason index.
     * isClient selects a client cancel or a provider withdrawal.
     */
    private fun onCancelOrder(isClient: Boolean) {

        val dialog = FragmentResons()
        dialog.listener = object : OnGetPositionSelected {
            override fun onGetPosition(position: Int) {
                onCancelOrderAPI(position, isClient)
            }
        }
        val passingBundle = Bundle()
        passingBundle.putSerializable(PassingKeys.MODEL, this.mConversationModel)
        dialog.setArguments(passingBundle)
        dialog.show(context.supportFragmentManager, "brands")

    }

    /**
     * The repository result is not read. Once either call returns, the progress dialog hides and
     * the screen goes back with onBackPressed.
     */
    private fun onCancelOrderAPI(position: Int, isClient: Boolean) {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()

            if (isClient) {

                conversationRepositry.onClientCancelOrder(
                    mConversationModel?.order?.id,
                    position
                )

            } else {

                conversationRepositry.onProviderWithdrawOrder(
                    mConversationModel?.order?.id,
                    position
                )
            }
            context.hideProgressDialog()
            context.onBackPressed()
        }
    }

    /**
     * Stores the literal "gotCash" rather than the server's step. This moves onUpgradeSteps to the
     * delivery question and makes the next onSadad call onFinishOrder.
     */
    private fun onPaymentCash() {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            val result =
                conversationRepositry.onPaymentCash(mConversationModel?.order?.id)
            context.hideProgressDialog()
            result?.let {

                SocketRepository.onSendMessage(
                    it.content, "",
                    ChatKeys.messageText, it.orderStep
                )
                mConversationModel?.order?.orderStep = "gotCash"
                onUpgradeSteps()
            }

        }
    }

    /**
     * Runs when the step is "gotTheOrder". The returned step, normally "reachedLocation", is
     * stored and the bar is redrawn.
     */
    private fun onReachLocation() {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            val result =
                conversationRepositry.onReachLocation(mConversationModel?.order?.id)
            context.hideProgressDialog()
            result?.let {

                SocketRepository.onSendMessage(
                    it.content, "",
                    ChatKeys.messageText, it.orderStep
                )
                mConversationModel?.order?.orderStep = it.orderStep
                onUpgradeSteps()
            }

        }
    }

    /**
     * Sets reachedStore to the string "true" and leaves orderStep alone. Both onSadad and
     * onUpgradeSteps compare that string, so this switches them from the store question to the
     * step-by-step flow.
     */
    private fun onReachStore() {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            val result =
                conversationRepositry.onReachStore(mConversationModel?.order?.id)
            context.hideProgressDialog()
            result?.let {

                SocketRepository.onSendMessage(
                    it.content, "",
                    ChatKeys.messageText, it.orderStep
                )
                mConversationModel?.order?.reachedStore = "true"

                onUpgradeSteps()
            }

        }
    }

    /**
     * Only a non-null result opens RatingUserActivity with the model. A null result leaves the
     * user on the chat.
     */
    private fun onFinishOrder() {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            val result = conversationRepositry.onFinishOrder(
                mConversationModel?.order?.id
            )
            context.hideProgressDialog()
            result?.let {
                startActivity(RatingUserActivity())
            }
        }
    }

    /**
     * Opens GenerateBillActivity with the model, using request code 1000. Its result is delivered
     * to the activity, not to this class.
     */
    fun onGenerateBill() {
        val passingBundle = Bundle()
        passingBundle.putSerializable(PassingKeys.MODEL, this.mConversationModel)
        context.onStartActivityResult(GenerateBillActivity(), passingBundle, 1000)
    }

    /**
     * Hides the send button and links the record button to the record view. Pressing then drives
     * the listener below: onStart begins recording, onFinish uploads, and onCancel and
     * onLessThanSecond only tidy up.
     */
    fun onInitialVoice() {

        view.findViewById<FloatingActionButton>(R.id.send_message)?.setVisibility(View.GONE)
        view.findViewById<RecordButton>(R.id.record_button)?.setRecordView(
            view.findViewById<RecordView>
                (R.id.record_view)
        )
        view.findViewById<RecordView>(R.id.record_view)?.setOnRecordListener(
            object : OnRecordListener {
                override fun onStart() {
                    // start Recording..

                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.GONE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.VISIBLE)
                    // If permission is missing, recording does not start in this gesture. The
                    // later onFinish and onCancel then find mRecorder null and only restore the
                    // message field.
                    if (checkPermission()) {

                        startRecording()
                    } else {
                        requestPermission()
                    }
                }

                // Restores the text field. If a recorder exists, stop() may throw a
                // RuntimeException when too little audio was captured; that is swallowed, and
                // release still runs in finally. The partial file is then removed.
                override fun onCancel() {
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.VISIBLE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.GONE)
                    //if Recording exist
                    if (mRecorder != null) {
                        try {

                            mRecorder?.stop()
                        } catch (stopException: RuntimeException) {
                        } finally {
                            mRecorder?.release()
                            mRecorder = null
                        }

                        if (mAudioFile != null) {
                            mAudioFile?.delete()
                        }
                    }

                }

                // stopRecording uploads the file. It runs only if startRecording actually created
                // a recorder, so a gesture made without permission uploads nothing.
                @RequiresApi(Build.VERSION_CODES.KITKAT)
                override fun onFinish(recordTime: Long) {
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.VISIBLE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.GONE)
                    //prepare and send the file
                    if (mRecorder != null) {
                        stopRecording()
                    }

                }

                // Only the views are restored; mRecorder is left as it is. The next startRecording
                // stops and releases any earlier recorder before creating a new one.
                override fun onLessThanSecond() {
                    Log.d("record_view", "onLessThanSecond");
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.VISIBLE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.GONE)
                }
            })
    }

    fun onInitialReceiver() {
        // One receiver at a time: the earlier one is unregistered before a new one replaces it.
        mReciever?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        // Three actions map to three outcomes. "order" opens rating with the model,
        // "createInvoice" reloads the chat data, and "cancelOrder" leaves for HomeActivity.
        mReciever = object : BroadcastReceiver() {
            override fun onReceive(mContext: Context, intent: Intent) {
                if (intent.action.equals("order")) {
                    startActivity(RatingUserActivity())

                } else if (intent.action.equals("createInvoice")) {
                    context.onGetData()
                } else if (intent.action.equals("cancelOrder")) {

                    context.startBaseActivity(HomeActivity())

                }

            }
        }
        // The filter admits only these three actions, so a broadcast with any other action never
        // reaches onReceive.
        val intentFilter = IntentFilter()
        intentFilter.addAction("order")
        intentFilter.addAction("createInvoice")
        intentFilter.addAction("cancelOrder")
        LocalBroadcastManager.getInstance(context).registerReceiver(
            mReciever!!, intentFilter
        )
    }

    /**
     * Asks for both recording permissions under PermissionCode.STORAGE. The answer arrives in the
     * activity's permission callback. Nothing here restarts the recording, so the user has to
     * press the record button again.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            context,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
            PermissionCode.STORAGE
        )

    }

    /**
     * Stops and releases the recorder and uploads the file at mFilePath as a sound message. If
     * stop() fails, the upload is still attempted with whatever was written.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun stopRecording() {
        try {
            mRecorder?.stop()
        } catch (stopException: RuntimeException) {

            Util.onPrintLog(stopException.message)
        } finally {
            mRecorder?.release()
        }
        // isCoordinates is false, so a voice upload never advances the order step. uploadMedia
        // only launches a coroutine, so it returns right away.
        uploadMedia(mFilePath, ChatKeys.messageSound, false)
        // The recorder is cleared only after the upload has been launched. The upload reads the
        // path, not the recorder, so clearing it here does not affect the upload.
        mRecorder = null

    }

    /**
     * The output path is chosen first, because setOutputFile has to run before prepare(). Any
     * earlier recorder is stopped and released so the microphone is free. Only an IOException from
     * prepare is caught; it releases the recorder, so no recording is under way.
     */
    private fun startRecording() {
        try {
            setFileNameAndPath()
            if (mRecorder != null) {
                mRecorder?.stop()
                mRecorder?.reset()
                mRecorder?.release()

                mRecorder = null
            }
            // A new recorder is configured in the order MediaRecorder requires: source, output
            // format, encoder, then output file. prepare and start follow. Calling any setter out
            // of this order throws IllegalStateException, which is not caught here.
            mRecorder = MediaRecorder()
            mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)

            mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            mRecorder?.setOutputFile(mFilePath)
            if (mRecorder != null) {
                mRecorder?.prepare()
                if (mRecorder != null) {
                    mRecorder?.start()
                }
            }

        } catch (e: IOException) {

            Log.e(">>", "prepare() failed?????" + e.message)
            mRecorder?.release()
            mRecorder = null
        }
    }

    /**
     * Builds a random 10-character name in the audio cache folder and tries again while a file
     * with that name already exists. mAudioFile and mFilePath always refer to the same path afterwards.
     */
    private fun setFileNameAndPath() {

        mAudioFile = null
        do {
            val file = Util.getFilePathName(
                Util.generateRandomString(10),
                FilesExtentin.AUDIO_EXTENTION_FILE,
                CacheFolder.AUDIO_FOLDER,
                CacheFolder.APP_FOLDER
            )

            mFilePath = file.absolutePath
            mAudioFile = File(mFilePath!!)

            // pick another name while the generated file already exists
        } while (mAudioFile!!.exists() && !mAudioFile!!.isDirectory)

    }

    /**
     * Without CALL_PHONE it requests the permission under PermissionCode.STORAGE and returns
     * without dialing; the caller has to invoke it again after the grant. With the permission,
     * ACTION_DIAL opens the dialer with a "tel:" URI and the number filled in.
     */
    fun onMakeCall(phone: String) {

        if (ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                context,
                arrayOf(android.Manifest.permission.CALL_PHONE),
                PermissionCode.STORAGE
            )

            return
        } else {

            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + phone)
            context.startActivity(intent)
        }
    }

    /**
     * Handles one item of whichever menu showOptionPopUp inflated. Most handled items return true.
     * add_copoun and change_payment return false even though they open a dialog. Unknown ids and a
     * null item also return false.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {

        when (item?.itemId) {
            R.id.attach_image -> {
                context.onSelectImages(PermissionCode.STORAGE, 1)
                return true
            }

            R.id.attach_map -> {

                val intent = Intent(context, ActivityLocation::class.java)
                context.startActivityForResult(intent, RequestCode.GETLOCATION)
                return true
            }
            R.id.delivered -> {

                onFinishOrder()
                return true
            }
            R.id.track_order -> {

                startActivity(TrackOrderActivity())
                return true
            }
            R.id.cancel_order -> {
                // An order whose haveInvoice is the string "true" cannot be cancelled. The user
                // gets the bill-rejected toast instead of the reasons dialog.
                if (mConversationModel?.order?.haveInvoice == "true") {
                    showErrorToast(
                        context.getString(R.string.order_bill_rejected)
                    )
                } else {
                    onCancelOrder(true)

                }

                return true
            }
            // Same invoice rule as cancel_order, but onCancelOrder(false) routes the chosen reason
            // to the provider withdrawal call.
            R.id.withdraw_from_order -> {
                if (mConversationModel?.order?.haveInvoice == "true") {
                    showErrorToast(
                        context.getString(R.string.order_bill_rejected)
                    )
                } else {
                    onCancelOrder(false)
                }

                return true
            }
            R.id.send_complains -> {
                startActivity(OrderComplaintsActivity())

                return true
            }
            R.id.add_copoun -> {

                val addCouponDialog = AddCouponDialog()
                addCouponDialog.show(context.supportFragmentManager, PassingKeys.MODEL)
                return false
            }
            R.id.change_payment -> {
                // A missing model, a missing order, or any payment_status other than 0 all give
                // the same already_paid toast. Only status 0 opens PaymentDialog.
                if (mConversationModel == null) {
                    showErrorToast(R.string.already_paid)

                    return false
                } else if (mConversationModel?.order == null ||
                    mConversationModel?.order?.payment_status != 0
                ) {
                    showErrorToast(R.string.already_paid)

                    return false
                } else {
                    // Both !! here can throw: on the order, and on appSettings from the activity's
                    // preferences helper.
                    val paymentDialog =
                        PaymentDialog(
                            mConversationModel?.order!!.id,
                            context.preferancesHelper.appSettings!!.paymentMethods,
                            this
                        )
                    paymentDialog.show(context.supportFragmentManager, PassingKeys.MODEL)

                    return false
                }
            }
            else -> {

                return false
            }
        }
    }

    /**
     * Marks the chat as inactive and unregisters the receiver that onInitialReceiver registered.
     * The null check covers a pause before registration.
     */
    fun onPause() {
        ChatOrderActivity.active = false

        if (mReciever != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReciever!!)
        }
    }

    /**
     * Handler for the action button, and it follows the same branches onUpgradeSteps used to label
     * it. For a provider, the chain runs: reachStore, then picking an image once an invoice
     * exists, then "gotTheOrder" to onReachLocation. At "reachedLocation", cash goes to
     * onPaymentCash, which sets "gotCash", and then onFinishOrder. The !! on is_provider throws if
     * the model or yourinfo is null.
     */
    fun onSadad() {
        if (mConversationModel?.yourinfo?.is_provider!!) {
            // Only the exact string "false" triggers onReachStore. A null reachedStore falls
            // through to the step dispatch instead.
            if (mConversationModel?.order?.reachedStore == "false") {
                onReachStore()
            } else {
                when (mConversationModel?.order?.orderStep) {

                    "receiveTheRequest", "reachedStore" -> {
                        // The order image can be picked only after a bill exists. The selection
                        // returns to the activity under PermissionCode.ORDERIMAGE.
                        if (mConversationModel?.order?.haveInvoice == "true") {
                            context.onSelectImages(
                                PermissionCode.ORDERIMAGE, 1
                            )
                        } else {
                            showErrorToast(
                                context.getString(
                                    R.string.make_bill_first
                                )
                            )
                        }

                    }
                    "gotTheOrder" -> {
                        onReachLocation()
                    }

                    "reachedLocation" -> {
                        // Cash orders first record the cash payment. Other payment types finish
                        // the order directly from "reachedLocation".
                        if (mConversationModel?.order?.payment_type == "cash") {
                            onPaymentCash()
                        } else {
                            onFinishOrder()

                        }

                    }
                    "orderDelivered" -> {
                        onFinishOrder()
                    }
                    "gotCash" -> {
                        onFinishOrder()
                    }
                    else -> {}
                }
            }

        } else if (mConversationModel?.order?.reachedStore == "true") {
            when (mConversationModel?.order?.payment_type) {
                "balance" -> {
                    onBalancePayInvoice()
                }
                "online" -> {
                    // The order id is passed as a string under the MODEL key. A null id becomes
                    // the text "null".
                    val passingBundle = Bundle()
                    passingBundle.putString(
                        PassingKeys.MODEL,
                        mConversationModel?.order?.id.toString() + ""
                    )
                    context.onStartActivity(WebViewSadadActivity(), passingBundle)

                }
                else -> {}
            }


        }

    }

    /**
     * Rebuilds the action bar (view_msg, tv_msg, btn_action) from the current order state, and is
     * called again after each step request succeeds. Until reachedStore is "true", a provider is
     * only asked whether they reached the store. A client sees nothing, because view_msg is not
     * shown in that branch. The !! on is_provider throws if the model or yourinfo is still null,
     * so this must run only after mConversationModel is set.
     */
    fun onUpgradeSteps() {
        if (mConversationModel?.order?.reachedStore == "true") {
            if (mConversationModel?.yourinfo?.is_provider!!) {
                view.findViewById<LinearLayout>(R.id.view_msg).setVisibility(true)
                when (mConversationModel?.order?.orderStep) {
                    "receiveTheRequest", "reachedStore" -> {
                        view.findViewById<TextView>(R.id.tv_msg).setText(
                            context.getString
                                (R.string.did_you_recive_the_order)
                        )
                        view.findViewById<MaterialButton>(R.id.btn_action).setText(
                            context.getString
                                (R.string.yes)
                        )

                    }
                    "gotTheOrder" -> {
                        view.findViewById<TextView>(R.id.tv_msg).setText(
                            context.getString
                                (R.string.did_you_arrive_to_client)
                        )
                        view.findViewById<MaterialButton>(R.id.btn_action).setText(
                            context.getString
                                (R.string.yes)
                        )

                    }
                    "reachedLocation" -> {
                        if (mConversationModel?.order?.payment_type == "cash") {

                            view.findViewById<TextView>(R.id.tv_msg).setText(
                                context.getString
                                (R.string.msg_recive_mony)
                            )
                        } else {
                            view.findViewById<TextView>(R.id.tv_msg).setText(
                                context.getString
                                (R.string.did_you_deliver_the_order)
                            )
                        }
                        view.findViewById<MaterialButton>(R.id.btn_action).setText(
                            context.getString
                                (R.string.yes)
                        )


                    }
                    "gotCash", "orderDelivered" -> {
                        view.findViewById<TextView>(R.id.tv_msg).setText(
                            context.getString
                                (R.string.did_you_deliver_the_order)
                        )
                        view.findViewById<MaterialButton>(R.id.btn_action).setText(
                            context.getString
                                (R.string.yes)
                        )

                    }
                    else -> {}
                }
            } else {

                // For a client the message line shows the order's total price. Whether the bar is
                // visible then depends on payment type and status.
                view.findViewById<TextView>(R.id.tv_msg).setText(
                    mConversationModel?.order?.totalPrice
                )
                when (mConversationModel?.order?.payment_type) {
                    "balance", "online" -> {
                        // A missing order or a non-zero payment_status hides the bar and returns
                        // early. For example, a status of 1 on an online order hides the sadad
                        // button.
                        if (mConversationModel?.order == null ||
                            mConversationModel?.order?.payment_status != 0
                        ) {
                            view.findViewById<LinearLayout>(R.id.view_msg).setVisibility(false)


                            return
                        } else {

                            // An unpaid balance or online order shows the sadad button only once
                            // an invoice exists. Without one the bar stays hidden.
                            if (mConversationModel?.order?.haveInvoice == "true") {
                                view.findViewById<MaterialButton>(R.id.btn_action).setText(
                                    context.getString(R.string.sadad)
                                )
                                view.findViewById<LinearLayout>(R.id.view_msg).setVisibility(true)

                            } else {
                                view.findViewById<LinearLayout>(R.id.view_msg).setVisibility(false)

                            }
                        }

                    }
                    "cash" -> {
                        // Cash is collected by the provider, so the client never gets an action
                        // here.
                        view.findViewById<LinearLayout>(R.id.view_msg).setVisibility(false)

                    }
                    else -> {}
                }

            }

        } else {
            if (mConversationModel?.yourinfo?.is_provider!!) {
                view.findViewById<TextView>(R.id.tv_msg).setText(
                    context.getString
                        (R.string.did_you_deliver_the_store)
                )
                view.findViewById<MaterialButton>(R.id.btn_action).setText(
                    context.getString(
                        R.string
                            .yes
                    )
                )

                view.findViewById<LinearLayout>(R.id.view_msg).setVisibility(true)

            }

        }

    }

    /**
     * Anchors the popup to img_menu_dots. The provider menu and the client menu are separate
     * resources, so each side sees only its own items. Clicks come back to onMenuItemClick.
     */
    fun showOptionPopUp(isProvider: Boolean) {

        val popupMenu = PopupMenu(
            context,
            view.findViewById<ImageView>(R.id.img_menu_dots)
        )

        popupMenu.setOnMenuItemClickListener(this)
        if (isProvider) {
            popupMenu.inflate(R.menu.chat_menu)
        } else {
            popupMenu.inflate(R.menu.chat_client_menu)
        }

        popupMenu.show()

    }

    /**
     * Opens the given screen with the current model serialized under PassingKeys.MODEL. Rating,
     * tracking and complaints all get it this way.
     */
    fun startActivity(activity: ParentActivity) {
        val passingBundle = Bundle()
        passingBundle.putSerializable(PassingKeys.MODEL, this.mConversationModel)

        context.onStartActivity(activity, passingBundle)

    }

    /**
     * type "image" builds an image part; any other type builds a sound part. A null path throws at
     * the !!.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun uploadMedia(path: String?, type: String, isCoordinates: Boolean) {

        scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            var mediaPart: MultipartBody.Part? = null

            if (type == "image") {
                mediaPart = onPrepareImagePart("file", path!!)
            } else {
                mediaPart = onPrepareSoundPart("file", path!!)
            }
            val result = conversationRepositry.onSendFile(
                mediaPart!!
            )
            context.hideProgressDialog()
            // Nothing is sent unless the server returns a name. The !! on url then assumes a url
            // comes back with it.
            result?.let {
                if (it.name != null) {
                    if (isCoordinates) {
                        // gotTheOrder launches its own coroutine, which runs after this one. So
                        // the file message is sent first, and the step message follows once the
                        // server replies.
                        gotTheOrder()
                    }
                    // The file message carries no step, unlike the text messages that the step
                    // calls send.
                    SocketRepository.onSendMessage(it.name!!, it.url!!, type, null)
                }
            }
        }
    }
}
