/*
 * Lets a user file a complaint ticket about the order carried in a conversation model passed in by
 * intent, optionally with images picked from a gallery. onContentReady reads the model, routes
 * clicks from the send, call, WhatsApp and two photo views to onClick, and loads the contact
 * numbers. Images picked in the gallery become multipart parts in onActivityResult and stay in the
 * parts field until onAddSuggestion sends them with the title and message. A successful send opens
 * the ticket details screen with the returned ticket id.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onCallApp
import com.brareto.sa.Utils.Extentions.onOpenWhatsApp
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.fxn.pix.Pix
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class OrderComplaintsActivity : ParentActivity() {
    internal lateinit var ImageList: ArrayList<String>

    var model: ConversationModel? = null

    /**
     * Starts empty, so a ticket sent without picking images carries an empty list of parts.
     */
    internal var parts: MutableList<MultipartBody.Part> = ArrayList()

    /**
     * Both numbers stay empty unless the share title request in onContentReady returns a model.
     */
    var phone: String? = ""
    var whats: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_complaints_and_suggestions
    }

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.send_complains))
        // The order inside this model supplies the conversation id and order id sent with the
        // ticket.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        parts = ArrayList()
        val views = arrayOf<View>(
            findViewById<MaterialButton>(R.id.mSend),
            findViewById<MaterialButton>(R.id.mCallUs),
            findViewById<MaterialButton>(R.id.mwhats_app),
            findViewById<ImageView>(R.id.photo_complains),
            findViewById<ImageView>(R.id.photo_complain)
        )
        onSetActionToView(*views)
        scope.launch {
            showProgressDialog()
            val utilModel = generalRepositry.onGetShareTitle()
            hideProgressDialog()
            // On a null result the call button keeps its layout text and both numbers stay as they
            // were.
            if (utilModel != null) {
                phone = utilModel.phone
                whats = utilModel.whatsphone
                findViewById<MaterialButton>(R.id.mCallUs).text = phone
            }
        }
    }
    fun onAddSuggestion() {
        // The message is checked before the title, so one tap marks at most one field with an
        // error.
        if (getTextValue(findViewById<TextInputLayout>(R.id.mMessage)) == "") {
            findViewById<TextInputLayout>(R.id.mMessage).error = getString(R.string.empty)

        } else if (getTextValue(findViewById<TextInputLayout>(R.id.tv_title)) == "") {
            findViewById<TextInputLayout>(R.id.tv_title).error = getString(R.string.empty)

        } else {
            scope.launch(Dispatchers.Main){
                showProgressDialog()
                val utilModel = conversationRepositry.onCreateTicket(
                        preferancesHelper.userId,getTextValue(findViewById<TextInputLayout>(R.id.tv_title)),getTextValue(findViewById<TextInputLayout>(R.id.mMessage)),model?.order?.conversationId.toString() + "", model?.order?.id.toString() + "", parts )
                hideProgressDialog()
                // A null result opens no screen and leaves the form filled in for another try.
                if (utilModel!= null) {
                    val bundle = Bundle()
                    bundle.putInt(Constant.PassingKeys.MODEL, utilModel.ticketId)
                    onStartActivity(this@OrderComplaintsActivity, TicketDeatilsActivtiy(), bundle)
                }
            }
        }
    }
    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    companion object {
        @JvmField
        var IMAGECODE = 101
    }

    private fun onStartImageGallery() {
        Pix.start(this, IMAGECODE)

    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGECODE) {
                // Each gallery result replaces the earlier parts instead of adding to them.
                ImageList = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)!!
                parts = ArrayList()
                for (i in 0 until ImageList.size) {
                    // Every picked path becomes one part, all under the same field name.
                    parts.add(onPrepareImagePart("images[]", ImageList[i]))
                }
                // Only the first picked image is shown as a preview.
                findViewById<ImageView>(R.id.photo_complains).loadImageFromUri(ImageList[0])
            }
        }
    }
    /**
     * Compares the clicked view with each view looked up by id; both photo views open the gallery.
     */
    override fun onClick(v: View?) {
        when{
            v == findViewById<MaterialButton>(R.id.mSend) -> {
                onAddSuggestion()
            }
            v==findViewById<ImageView>(R.id.photo_complains)||v==findViewById<ImageView>(R.id.photo_complain)->{
                onStartImageGallery()
            }
            v==findViewById<MaterialButton>(R.id.mwhats_app)->{
                onOpenWhatsApp(whats!!,this)

            }
            v==findViewById<MaterialButton>(R.id.mCallUs)->{
                onCallApp(phone!!, this)

            }


        }

    }


}
