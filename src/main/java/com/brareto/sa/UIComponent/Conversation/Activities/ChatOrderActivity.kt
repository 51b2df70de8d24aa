/*
 * Shows the chat for one order: the conversation id comes from the launching intent, the
 * conversation is loaded in a coroutine, and the result fills the order header and a ChatAdapter
 * over its messages. Once loaded, the model, adapter, presenter and this activity are placed on
 * the shared SocketRepository before it connects, so incoming and outgoing messages pass through
 * that singleton. The socket is dropped in onPause and rebuilt in onResume, but only after a model
 * exists. A location picked in another screen is kept as JSON in mLocationJson and sent on the
 * next resume, while picked images are handed to the presenter for upload.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.annotation.RequiresApi

import butterknife.OnTextChanged

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Controllers.mediaPlayer
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.fxn.pix.Pix
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_chat.*
// Activity.getCaller() (API 35) hides the synthetic view of that id.
import kotlinx.android.synthetic.main.activity_chat.caller as callerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Implements OnGetImageSelected so that the adapter, through its mListener, can report a tapped
 * image to onGetValue.
 */
class ChatOrderActivity : ParentActivity(), OnGetImageSelected {
    /**
     * Assigned only in onSetDataOnView by casting the loaded model's list, so the adapter and the
     * model share that same list object.
     */
    internal lateinit var mMessages: MutableList<Messages>
    var mPresenter: ChatPresenter? = null
    var adapter: ChatAdapter? = null
    var mConversationId :String?= null
    var  model: ConversationModel?= null
    /**
     * These three are set only by a GETLOCATION result and are read only there.
     */
    lateinit var mLat: String
    lateinit var mLang: String
    lateinit var mAdresse: String
    /**
     * An empty string means no location is waiting; onResume sends it when this is anything else.
     */
    var mLocationJson: String? = ""
    /**
     * The class sets active to true in onResume and never sets it back to false; order_id holds
     * the last loaded order id as text.
     */
    companion object {
        var active = false
        var order_id: String? = ""
    }

    override fun shouldHideKeyboard(): Boolean {
        return true
    }

    /**
     * The presenter must exist before onGetData, which calls mPresenter both now and after
     * loading; the six views passed first are routed to onClick.
     */
    override fun onContentReady() {
        onSetActionToView(
                btn_action,
                send_message,
                callerView,
                img_menu_dots,
                img_generate_bill,
                map
        )
        mPresenter = ChatPresenter(this, parent_view)
        mPresenter?.onInitialVoice()
        mConversationId = intent.getStringExtra(Constant.PassingKeys.MODEL)
        onGetData()

    }

    override fun shouldConfigureToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            // If the extra is missing, the string concatenation turns null into the text "null".
            val model = conversationRepositry.onGetConversation("" + mConversationId)
            // A null result shows the finished-order message and leaves the screen.
            if (model != null)
            {
                this@ChatOrderActivity.model = model
                onSetDataOnView()
            }
            else {
                showErrorToast(getString(R.string.finished_order_msg))
                onBackPressed()
            }
        }
        // Runs right after the coroutine is launched, before the conversation has loaded;
        // onSetDataOnView calls it again after loading, which replaces this receiver.
        mPresenter?.onInitialReceiver()
    }

    /**
     * Every field is set before ConnectToSocket, and the adapter must already exist, which is why
     * this runs only after onSetDataOnView has built it.
     */
    private fun onInitSocket() {
        SocketRepository.mConversationModel = model
        SocketRepository.context = this
        SocketRepository.adapter = adapter
        SocketRepository.mPresenter = mPresenter
        // The tracking screens switch the shared repository to tracker mode; the chat joins its conversation.
        SocketRepository.mType = Constant.EmitKeyWord.ADDUSER
        SocketRepository.ConnectToSocket()
        SocketRepository.onLiveMessage()
    }
    private fun onSendLocation()
    {
        // runBlocking holds the main thread until onSendMessage returns.
        runBlocking {

            // The location JSON is sent as both fields with type "map"; clearing mLocationJson afterwards
            // stops onResume from sending it again.
            SocketRepository.onSendMessage(mLocationJson!!, mLocationJson!!, "map" , null)
            mLocationJson = ""
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coordinates default to 0.0 when absent and go through text and back, so 24.7 becomes
        // "24.7" and then 24.7 again. onActivityResult runs before onResume, so the JSON built
        // here is sent on that resume.
        if (requestCode == Constant.RequestCode.GETLOCATION && data != null) {

            mLat = data.getDoubleExtra("lat", 0.0).toString()
            mLang = data.getDoubleExtra("lng", 0.0).toString()
            mAdresse = data.getStringExtra("address")

            val locationData = GeoModel().apply {

                lang = this@ChatOrderActivity.mLang.toDouble()
                lat = this@ChatOrderActivity.mLat.toDouble()
                addresse = this@ChatOrderActivity.mAdresse
            }
            mLocationJson = Gson().toJson(locationData)
        }
        // Request code 1000 reloads the whole conversation.
        if (requestCode == 1000)
            onGetData()

        // Both picker results upload only the first returned path; the STORAGE and ORDERIMAGE
        // cases differ only in the boolean passed to uploadMedia.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == Constant.PermissionCode.STORAGE) {
            val returnValues =
                    data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (returnValues != null && returnValues.size > 0)
                mPresenter?.uploadMedia(returnValues[0], "image", false)


        }
        if (resultCode == Activity.RESULT_OK &&
                requestCode == Constant.PermissionCode.ORDERIMAGE) {
            val returnValues =
                    data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (returnValues != null && returnValues.size > 0)
                mPresenter?.uploadMedia(returnValues[0], "image",true)


        }
    }

    private fun onSetDataOnView() {

        // The !! requires yourinfo.is_provider to be non-null; providers get the map button, the
        // bill row and the deserved balance.
        if (model?.yourinfo?.is_provider!!.equals(true))
            map.setVisibility(View.VISIBLE)
        else
            map?.setVisibility(View.GONE)
        // A null order id is stored as the text "null".
        order_id = model?.order?.id.toString()
        if (model?.order?.storeIcon != null && model?.order?.storeIcon != "")
            restrant.loadImageFromUrl(model?.order?.storeIcon)

        user_img.loadImageFromUrl(model?.seconduser?.avatar)

        if (model?.yourinfo?.is_provider!!.equals(true)) {
            ll_generate_bill?.setVisibility(true)

        } else ll_generate_bill?.setVisibility(false)

        if (model?.order?.storeName.isNullOrEmpty().not())
            place_name?.text = model?.order?.storeName

        distance?.text = getString(R.string.order_num) + "\t" + model?.order?.id

        user_name?.text = model?.seconduser?.name
        // The price and the second user's rate must be non-null because of !!.
        mOrder_price?.text = getString(R.string.price) + "\t:\t" + model?.order?.price!! + "\t" + getString(R.string.sar)
        rating_user?.rating = model?.seconduser?.rate!!
        mMessages = model?.messages as MutableList<Messages>
        adapter = ChatAdapter(
                this,
                mMessages, rv_dealing_chat!!)

        adapter?.mListener = this
        mOrder_type?.text = getString(R.string.pay_type) + "\t:\t" + model?.order?.payment_type
        mOrder_is_pay?.text = if (model?.order?.payment_status == 1) getString(R.string.paid) else getString(
                R.string.not_paid)
        // The balance view is made visible only for providers, and only when the balance is not an
        // empty string.
        if (model?.order?.deservedBalance !="")
        {
            if (model?.yourinfo?.is_provider!!.equals(true))
            {
                mOrder_deserved_balance?.setVisibility(View.VISIBLE)
                mOrder_deserved_balance?.text = model?.order?.deservedBalance

            }
        }



        rv_dealing_chat?.adapter = adapter
        adapter?.notifyDataSetChanged()
        // Jumps to the last message, so with 5 messages the list scrolls to position 4.
        if (model?.messages != null && model?.messages!!.isNotEmpty()) {
            rv_dealing_chat?.scrollToPosition(model?.messages!!.size - 1)
        }
        rv_dealing_chat!!.runLayoutAnimation()

        // The presenter gets the model before the socket connects, the receiver is replaced and
        // the steps are updated.
        mPresenter?.mConversationModel = model
        onInitSocket()
        mPresenter?.onInitialReceiver()
        mPresenter?.onUpgradeSteps()


    }


    /**
     * Each branch compares the clicked view by identity with the layout's synthetic views.
     */
    override fun onClick(v: View?) {
        when (v) {
            send_message -> onSendMessage()

            callerView -> {
                mPresenter?.onMakeCall(model?.seconduser?.phone!!)

            }

            img_menu_dots -> {

                mPresenter?.showOptionPopUp(model?.yourinfo?.is_provider!!)
            }
            img_generate_bill -> {

                mPresenter?.onGenerateBill()
            }

            map -> {
                mPresenter?.startActivity(DelegateMapActivity())
            }
            btn_action -> {
                mPresenter?.onSadad()
            }
        }


    }

    /**
     * Empty input is ignored. Clearing the field fires onGetMessageCount, which shows the record
     * button again.
     */
    fun onSendMessage() {

        if (msg?.text.toString() != "") {
            SocketRepository.onSendMessage(msg?.text.toString(), "", Constant.ChatKeys.messageText, null)
            msg?.setText("")
        }


    }


    /**
     * A non-null adapter is taken as the sign that the conversation loaded, and only then are the
     * player and the socket released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null) {
            mediaPlayer?.release()
            SocketRepository.onDisconnect()

        }
    }

    /**
     * With empty text the record button shows; otherwise the send button does.
     */
    @OnTextChanged(R.id.msg)
    fun onGetMessageCount(text: CharSequence) {
        if (text.toString() == "") {
            record_button?.setVisibility(View.VISIBLE)
            send_message?.setVisibility(View.GONE)
        } else {
            record_button?.setVisibility(View.GONE)
            send_message?.setVisibility(View.VISIBLE)

        }
    }

    /**
     * The adapter calls this with a tapped image value, which is opened in the photo viewer.
     */
    override fun onGetValue(value: String) {
        onStartPhotoViewActivity(this, value)
    }

    /**
     * Every pause drops the socket, and onResume reconnects it.
     */
    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
        SocketRepository.onDisconnect()
    }

    /**
     * On the first resume the model is usually still loading, so the connection is skipped here
     * and onSetDataOnView connects instead.
     */
    override fun onResume() {
        super.onResume()

        active =true
        if (model != null) {
            onInitSocket()
            if (mLocationJson !="")
                onSendLocation()
        }
    }
    /**
     * The media player is released here on stop and again in onDestroy.
     */
    override fun onStop() {
        super.onStop()
        if (adapter != null) {
            mediaPlayer?.release()
        }
    }



}
