/*
 * Collects order text, up to three images and one payment method for a place received through the
 * intent, then sends the updated place on to AddOrderLocationActivity. onContentReady reads the
 * place first, then wires the clicks and builds the image and payment adapters. Picked images come
 * back through onActivityResult and are appended to img_data. Deletions come back through
 * onDeleteClick, so img_data and the images adapter must keep the same order. Users who are not
 * logged in are sent to phone login instead of moving on.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.RequiresApi

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onSelectImages
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_add_order_details.*

import okhttp3.MultipartBody

class AddOrderDetailsActivity : ParentActivity() ,RemoveItemListner {
    private fun SetAdapter() {
        // The cast throws when the place has no payment methods or is absent, so this must run
        // after onSetUiData has read the model.
        mPaymentData=mPlace?.paymentMethods as MutableList<PaymentModel>
        adapter=ImagesAdapter(this,ArrayList())
        adapter.setListner(this)
        recycler.adapter=adapter
        val paymentAdapter =PaymentAdapter(this,mPaymentData)

        paymentAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Clearing every flag before setting the tapped one keeps the choice single:
                // tapping position 1 of three clears 0 and 2, and mPaymentType takes that entry's
                // key.
                for(i in 0..mPaymentData.size-1)
                    mPaymentData.get(i).select=false
                mPaymentData.get(position).select=true
                mPaymentType=mPaymentData.get(position).key
                paymentAdapter.updateAll(mPaymentData)
            }

        })
        rv_payment.adapter=paymentAdapter

    }


    lateinit var adapter: ImagesAdapter

    companion object {

        /**
         * Request code that onAddImage passes to the picker and onActivityResult matches against.
         */
        @JvmField
        var IMAGECODE = 101
    }

    var parts: List<MultipartBody.Part> = ArrayList()
    var mPlace:PlaceGoogleModel?=null
    var mPaymentType:String?=null
    var mPaymentData :List<PaymentModel> = ArrayList()
    override fun shouldHideKeyboard(): Boolean  = false

    var img_data: ArrayList<String> = ArrayList()

    override fun onContentReady() {
        onSetUiData()
        onSetActionToView(add_order_images, btn_continue)
        parts = ArrayList()
        setToolbarTitle(getString(R.string.delever_order))
        SetAdapter()
    }

    override fun shouldConfigureToolbar(): Boolean  = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_add_order_details
    private fun onSetUiData() {
        // If the extra is missing, the nullable cast gives null and the name, details and icon
        // below get null values.
        mPlace=intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        title_text?.text=mPlace?.name
        order_details.setText(mPlace?.details)
        loadImageFromUrl(iv_place_image,mPlace?.icon)
    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == IMAGECODE) {


                // A RESULT_OK reply for IMAGECODE is expected to carry this list, because the !!
                // below throws without it.
                val returnValue = data?.getStringArrayListExtra(
                    Pix.IMAGE_RESULTS
                )
                // New picks are appended to earlier ones. The count stays within three because
                // onAddImage asked only for the missing slots, for example two when one image is
                // already held.
                img_data.addAll(returnValue!!)
                adapter.updateAll(img_data)
                if (returnValue.isNotEmpty()) {
                    showSuccesToast(getString(R.string.images_added_succes))
                }
            }


    }

    fun onAddImage() {
        // At most three images are allowed, so the picker offers only the ones still missing.
        if (img_data.size<3)
            onSelectImages(this, IMAGECODE, 3 - img_data.size)
        else
            showErrorToast(getString(R.string.msg_add_img))
    }

    fun onAddOrderDetails() {
        if (preferancesHelper.loginStatus){
            // Checks run in order: empty details mark the field with an error, then a missing
            // payment choice shows a toast, and only then is the order forwarded.
            if (order_details?.text.toString()=="") {
                order_details.error=getString(R.string.write_your_order_details)
            }
            else if (mPaymentType.isNullOrEmpty())
                showErrorToast(R.string.msg_payment_type)
            else{
                // This writes into the same mPlace read from the intent, which is then serialized
                // into the bundle for the next screen.
                mPlace?.details=order_details?.text.toString()
                mPlace?.images=img_data
                mPlace?.paymentType=mPaymentType
                val bundle= Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL,mPlace)
                onStartActivity(this,AddOrderLocationActivity(),bundle)
            }



        }else{
            onStartActivity(this, LoginWithPhoneActivity(), null)

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            add_order_images -> onAddImage()
            btn_continue -> onAddOrderDetails()
        }
    }

    /**
     * Removing at the same position in both the list and the adapter keeps them aligned for later
     * deletes.
     */
    override fun onDeleteClick(position: Int) {
        img_data.removeAt(position)
        adapter.Delete(position)
    }
}
