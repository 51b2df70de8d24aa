/*
 * onContentReady fetches the support phone and WhatsApp numbers into fields that the call and
 * WhatsApp buttons read later, and either photo view starts the Pix picker. onActivityResult turns
 * the first picked image into a multipart part stored in parts. onSend uploads that part with the
 * title and message once both are non-empty. Until the numbers arrive, or if the fetch returns
 * null, both buttons use empty strings.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onCallApp
import com.brareto.sa.Utils.Extentions.onOpenWhatsApp
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_complaints_and_suggestions.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/** Contact us: a title, a message and one optional photo, plus call and WhatsApp buttons. */
class ComplaintsAndSuggestionsActivity : ParentActivity() {
    /**
     * Empty until an image is picked. Each new pick replaces the list, so at most one part is
     * sent.
     */
    private var parts: MutableList<MultipartBody.Part> = mutableListOf()
    private var phone = ""
    private var whats = ""

    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_complaints_and_suggestions

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.contact_us))
        onSetActionToView(mSend, mCallUs, mwhats_app, photo_complains, photo_complain)
        scope.launch(Dispatchers.Main) {
            // A null response leaves phone and whats empty and the call text unchanged.
            val info = generalRepositry.onGetShareTitle() ?: return@launch
            phone = info.phone ?: ""
            whats = info.whatsphone ?: ""
            mCallUs.text = phone
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mSend -> onSend()
            // Both photo views open the same picker under IMAGECODE, the code that
            // onActivityResult checks.
            photo_complains, photo_complain -> Pix.start(this, IMAGECODE)
            mCallUs -> onCallApp(phone, this)
            mwhats_app -> onOpenWhatsApp(whats, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a different request code leaves any earlier photo in place.
        if (requestCode != IMAGECODE || resultCode != Activity.RESULT_OK) return
        val images = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
        if (images.isNullOrEmpty()) return
        // The contact call sends one attachment only: the first picked image.
        parts = mutableListOf(onPrepareImagePart("file", images[0]))
        photo_complains.loadImageFromUri(images[0])
    }

    private fun onSend() {
        tv_title.error = null
        mMessage.error = null
        // The checks stop at the first empty field, so at most one error shows at a time.
        when {
            tv_title.getTextValue().isEmpty() -> tv_title.error = getString(R.string.empty)
            mMessage.getTextValue().isEmpty() -> mMessage.error = getString(R.string.empty)
            else -> scope.launch(Dispatchers.Main) {
                showProgressDialog()
                val result = userRepositry.onCreateContact(tv_title.getTextValue(), mMessage.getTextValue(), parts)
                hideProgressDialog()
                // On null the form stays filled, so the user can send again.
                if (result != null) {
                    showSuccesToast(getString(R.string.contact_sent))
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * Request code for the Pix picker. onActivityResult ignores any other code.
         */
        const val IMAGECODE = 102
    }
}
