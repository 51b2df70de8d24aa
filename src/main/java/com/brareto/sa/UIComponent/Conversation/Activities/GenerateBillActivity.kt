/*
 * onContentReady reads the conversation and shows the delivery price and a total with no items.
 * Each price edit recomputes the total, and the image picker's result stores one path.
 * generateBill checks the price and the photo, uploads them with the order id and, on success,
 * returns result code 1000.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onSelectImages
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_generate_bill.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The delegate's invoice for an order: the items price typed in ed_cats_price plus the order's
 * delivery price, with a photo of the bill. The clicks and the price watcher are wired by
 * GenerateBillActivity_ViewBinding; ChatOrderActivity reloads when this screen returns.
 */
class GenerateBillActivity : ParentActivity() {
    /**
     * Serialized ConversationModel from the intent; its order supplies the id and the delivery
     * price.
     */
    private var model: ConversationModel? = null
    /**
     * Path of the single picked photo; it stays null until the picker returns, and generateBill
     * refuses to send while it is null.
     */
    private var mImagePath: String? = null

    override fun shouldHideKeyboard() = false

    override fun shouldConfigureToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_generate_bill

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.generate_bill))
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel?
        tv_delivery_cost.text = "${getString(R.string.price_delevery)}\t${model?.order?.price}\t${getString(R.string.sar)}"
        // An empty price counts as 0, so the total starts at the delivery price alone.
        onChangedPrice("")
    }

    internal fun onChangedPrice(s: CharSequence) {
        // Either part that fails to parse counts as 0: typing "50" with delivery "15" gives 65.0,
        // and typing "abc" gives 15.0.
        val total = (s.toString().toDoubleOrNull() ?: 0.0) + (model?.order?.price?.toDoubleOrNull() ?: 0.0)
        tv_total?.text = "${getString(R.string.bill_total)}\t$total\t${getString(R.string.sar)}"
    }

    /**
     * Asks the picker for one image under the storage request code that onActivityResult checks.
     */
    internal fun onAddImage() = onSelectImages(Constant.PermissionCode.STORAGE, 1)

    internal fun onImage() = onAddImage()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Paths returned by the picker; null when the intent does not carry them.
        val images = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
        // All three must hold: an OK result, the storage request code and at least one path. Only
        // the first path is kept.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.PermissionCode.STORAGE && !images.isNullOrEmpty()) {
            mImagePath = images[0]
            img_add_bill_image.loadImageFromUri(images[0])
        }
    }

    internal fun generateBill() {
        val price = ed_cats_price.text.toString()
        when {
            // Checks run in order: first a price that parses as a number, then a photo. "12.5"
            // passes, while "" or "1,5" fails.
            price.toDoubleOrNull() == null -> showErrorToast(getString(R.string.msg_bill_price))
            mImagePath == null -> showErrorToast(getString(R.string.msg_bill_image))
            else -> scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // onMakeBill sends its arguments as order_id, price and delivery_cost.
                val result = conversationRepositry.onMakeBill(
                    "" + model?.order?.id, price, model?.order?.price ?: "",
                    onPrepareImagePart("file", mImagePath!!)
                )
                // Hidden on both outcomes; when the result is null, the screen stays open with its
                // input.
                hideProgressDialog()
                if (result != null) {
                    // The caller receives code 1000, not RESULT_OK (-1).
                    setResult(1000)
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
