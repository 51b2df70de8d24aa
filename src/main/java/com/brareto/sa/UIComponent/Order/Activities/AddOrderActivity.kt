/*
 * Collects a delivery order (pickup and drop-off addresses, a time slot, a details text, a payment
 * method and picked images) and submits it through the orders repository. Each address comes
 * either from the cached saved-address list through a selection dialog, or from a map screen whose
 * result returns in onActivityResult under a request code. Either path fills mReceivePlace or
 * mDeleverPlace and updates that side's star icon. onContentReady prepares the time spinner,
 * fetches settings to build the payment list, and loads saved addresses into the shared Cash cache
 * that the location taps read. sendOrder checks the fields in a fixed order, shows only the first
 * failure, and otherwise uploads the images as multipart parts, opening the success screen when
 * the response is non-null.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_add_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

/**
 * Registered as the images adapter's delete listener, so removals in the image list call back into
 * onDeleteClick.
 */
class AddOrderActivity : ParentActivity(), RemoveItemListner {


    /**
     * Pickup address, set from a saved address or from the map screen's result; sendOrder refuses
     * to continue while it is null.
     */
    var mReceivePlace: AddresseModel? = null
    /**
     * Drop-off address, filled the same two ways as the pickup address.
     */
    var mDeleverPlace: AddresseModel? = null
    /**
     * Sent unchanged as the order's minimum and maximum price.
     */
    var minPrice:Double = 0.0
    var maxPrice:Double = 0.0
    /**
     * Key of the payment method tapped in the payment list; null or empty blocks sending.
     */
    var mPaymentType: String? = null


    lateinit var adapter: ImagesAdapter
    /**
     * Image paths the order will upload; its positions must stay aligned with the images adapter
     * for onDeleteClick to remove the right entry.
     */
    var img_data: ArrayList<String> =  ArrayList()
    /**
     * Holds only the latest picker result, which is then appended to img_data.
     */
    lateinit var ImageList: ArrayList<String>
    companion object{
        // Request code that identifies the image picker's result in onActivityResult.
        var IMAGECODE = 101
    }
    var isPrice = false
    /**
     * Selected time-slot position. 0 means none chosen, and only a spinner position above 0
     * overwrites it.
     */
    var time =0

    /**
     * Rebuilt from img_data on each send.
     */
    var parts:MutableList<MultipartBody.Part> = ArrayList()
    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        onInitialSpinner()
        loadPaymentMethods()
        // Runs asynchronously, so taps on the location rows before it finishes find an empty cache
        // and go straight to the map screen.
        scope.launch(Dispatchers.Main) { Cash.mAddressesData = userRepositry.onAllAddresse() }
        onSetActionToView(
                iv_recive, iv_delever, rl_recive, rl_delever
        )
        parts= ArrayList()
        setToolbarTitle(getString(R.string.delever_order))

        SetAdapter()
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_order
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A map-picked address is not yet saved, so its star is set to the plain icon and enabled
        // to let the user save it. Missing lat or lng extras become 0.0.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATION) {

            mReceivePlace = AddresseModel(
                data?.getStringExtra("address"),
                null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0), data?.getStringExtra("name")
            )
            tv_receive_name.onSetTextMixed(mReceivePlace?.name, mReceivePlace?.address)
            iv_recive.loadImageFromDrawable(drawable = R.drawable.favorite)
            iv_recive.setEnabled(true)
        }
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {

            mDeleverPlace = AddresseModel(
                data?.getStringExtra("address"),
                null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0), data?.getStringExtra("name")
            )
            tv_delever_name.onSetTextMixed(mDeleverPlace?.name, mDeleverPlace?.address)
            iv_delever.loadImageFromDrawable(drawable = R.drawable.favorite)
            iv_delever.setEnabled(true)
        }
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGECODE) {
            // Picker results are appended, not replacing earlier picks. For example, 1 held image
            // plus 2 picked gives 3 in img_data.
            ImageList = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)!!

            img_data.addAll(ImageList)
            adapter.updateAll(img_data)
            if (ImageList.size>0){
              showSuccesToast(getString(R.string.images_added_succes))
            }

        }


    }

    /**
     * The star icons open the save-address dialog for the current place; the two rows start
     * address selection.
     */
    override fun onClick(p0: View?) {

        when (p0) {
            iv_recive -> {
                // Nothing happens if no place has been chosen yet. On a successful save the star
                // turns active and is disabled, so the same address cannot be saved twice.
                mReceivePlace?.let {
                    onAddAdresse(it, object : onGeSelectionListner {
                        override fun <T> onGetPosition(model: T, state: Boolean) {
                            iv_recive.loadImageFromDrawable(drawable = R.drawable.favoriteactive)
                            iv_recive.setEnabled(false)
                        }

                    })
                }
            }
            iv_delever -> {
                mDeleverPlace?.let {
                    onAddAdresse(it, object : onGeSelectionListner {
                        override fun <T> onGetPosition(model: T, state: Boolean) {
                            iv_delever.loadImageFromDrawable(drawable = R.drawable.favoriteactive)
                            iv_delever.setEnabled(false)

                        }
                    })

                }
            }
            rl_recive -> {
                onGetReceive()
            }
            rl_delever -> {
                onDeleverLocation()

            }
        }
    }

    /**
     * The progress dialog is hidden before the result is checked, so a null settings response
     * still closes it.
     */
    fun loadPaymentMethods() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val settings =
                generalRepositry.onGetSettings()
            hideProgressDialog()
            preferancesHelper.appSettings = settings
            // A failed settings request or a missing payment list leaves no payment choices.
            settings?.paymentMethods?.let { setPaymentAdapter(it) }

        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @OnClick(R.id.bt_send_order)
    @RequiresApi(value = 19)
    fun sendOrder() {
        // A logged-out user is sent to phone login without any field being checked.
        if (preferancesHelper.loginStatus) {

            // Only the first failing check in this order is reported: pickup, drop-off, time,
            // details, payment.
            when {
                mReceivePlace == null -> showErrorToast(getString(R.string.error_location_estlam))
                mDeleverPlace == null -> showErrorToast(getString(R.string.error_delever))
                time ==0-> showErrorToast(getString(R.string.error_time))
                // Flags the empty details field on the view itself instead of showing a toast.
                order_details.text.toString() == "" -> {
                    order_details.setError("")
                    return
                }
                mPaymentType.isNullOrEmpty() -> showErrorToast(getString(R.string.msg_payment_type))
                else ->{
                    // Each stored image path becomes one multipart part under the repeated field
                    // name "images[]"; the parts of an earlier send are dropped first.
                    parts.clear()
                    if (img_data.size>0) {
                        for (i in 0..img_data.size - 1) {
                            parts.add( onPrepareImagePart("images[]",img_data[i]))

                        }
                    }
                    // Everything after this line runs in a coroutine, so sendOrder returns before
                    // the order is created.
                    scope.launch(Dispatchers.Main) {
                        showProgressDialog()
                        val response = ordersRepository?.onCreateOrder(
                            null,
                            null,
                            null,
                            null,
                            null,
                            mReceivePlace?.address,
                            mReceivePlace?.lat,
                            mReceivePlace?.long,
                            mDeleverPlace?.address,
                            mDeleverPlace?.lat,
                            mDeleverPlace?.long,
                            time.toString(),
                            minPrice,
                            maxPrice,
                            order_details.text.toString(),
                            mPaymentType,
                            parts)
                        hideProgressDialog()
                        onPrintLog(response)
                        // A null response leaves the user on this screen with no message.
                        if (response != null) {
                            onStartActivity(OrderSuccessfullyRequestedActivity())
                        }
                    }

                }

            }
        } else {
            onStartActivity(LoginWithPhoneActivity())
        }

    }

    /**
     * The dialog receives the place to save and reports back through the listener.
     */
    fun onAddAdresse(model: AddresseModel?, listner: onGeSelectionListner) {
        AddAddresseDialog(model, listner).show(supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    @OnClick(R.id.add_coupon)
    fun onAddCopone() {
        onSetCopone()

    }
@OnClick(R.id.rl_add_images)
fun onAddImage(){
    // The count is checked before the picker opens. With 3 images held, the picker is not started
    // and an error is shown.
    if(img_data.size<3){
        Pix.start(this,IMAGECODE)
    }else{
        showErrorToast(getString(R.string.msg_add_img))
    }
}

    private fun onSetCopone() {
        // The same coupon dialog as the profile and the chat.
        AddCouponDialog().show(supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    /**
     * Removes the same index from the path list and the adapter so both stay in step. For example,
     * deleting position 1 from [a, b, c] leaves [a, c] in both.
     */
    override fun onDeleteClick(position: Int) {
        img_data.removeAt(position)
         adapter.Delete(position)
    }

    /**
     * Starts with an empty list. Images reach it later through updateAll in onActivityResult.
     */
    private fun SetAdapter() {
        adapter = ImagesAdapter(this, ArrayList())
        adapter.setListner(this)
        recycler.setAdapter(adapter)

    }

    /**
     * Item 0 of the time array is drawn gray in the drop-down, and the listener ignores it, so it
     * works as a placeholder.
     */
    private fun onInitialSpinner() {

        val timeAdapter = object : ArrayAdapter<String>(
            this, R.layout.spinner_item,
            this.resources.getStringArray(R.array.arr_times)
        ) {
            override fun isEnabled(position: Int): Boolean {
                return true
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position == 0) {
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                return view
            }
        }

        timeAdapter.setDropDownViewResource(R.layout.spinner_item)
        sp_time.adapter = timeAdapter
        // Position 1 is preselected so a time slot is shown from the start.
        sp_time.setSelection(1)
        sp_time.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {
                // Position 0 keeps the previous value of time. Any other position is stored as it
                // stands; position 3, for example, is sent as "3".
                when (position) {
                    0 -> {
                    }
                    else -> {
                        this@AddOrderActivity.time = position
                    }
                }
            }


            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }

    }
    fun onDeleverLocation() {
        // With no cached saved addresses the map screen opens directly. Otherwise the
        // saved-address dialog is shown first.
        if (Cash.mAddressesData.isNullOrEmpty()) {
            startActivityForResult(
                Intent(
                    this,
                    ActivityLocation::class.java
                ), Constant.RequestCode.GETLOCATIONEND
            )
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    // A true state carries the chosen saved address, which counts as already
                    // saved, so the star is active and disabled. A false state falls back to the
                    // map screen.
                    if (state) {
                        mDeleverPlace = model as AddresseModel
                        iv_delever.loadImageFromDrawable(drawable = R.drawable.favoriteactive)
                        iv_delever.setEnabled(false)
                        tv_delever_name.text = mDeleverPlace?.name
                    } else {
                        onStartLocationActivity(Constant.RequestCode.GETLOCATIONEND)
                    }
                }

            })
        }
    }

    fun onGetReceive() {
        // Same flow as onDeleverLocation, but it fills the pickup side and uses GETLOCATION as the
        // request code.
        if (Cash.mAddressesData.isNullOrEmpty()) {

            onStartLocationActivity(Constant.RequestCode.GETLOCATION)

        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state) {
                        mReceivePlace = model as AddresseModel
                        iv_recive.loadImageFromDrawable(drawable = R.drawable.favoriteactive)
                        iv_recive.setEnabled(false)
                        tv_receive_name.text = mReceivePlace?.name
                    } else {
                        onStartLocationActivity(Constant.RequestCode.GETLOCATION)
                    }
                }

            })
        }
    }

    /**
     * The dialog reports either a chosen AddresseModel with state true, or state false to ask for
     * the map.
     */
    fun onSetAddresess(listner: onGeSelectionListner) {
        AddresseDialog(listner).show(supportFragmentManager, Constant.PassingKeys.MODEL)


    }

    /**
     * The request code decides which side onActivityResult fills with the returned place.
     */
    private fun onStartLocationActivity(requestCode: Int) {
        val intent = Intent(this, ActivityLocation::class.java)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Also installs a new, empty images adapter and listener on recycler.
     */
    private fun setPaymentAdapter(list: List<PaymentModel>) {    adapter = ImagesAdapter(this, ArrayList())
        adapter.setListner(this)
        recycler.setAdapter(adapter)
        val paymentAdapter = PaymentAdapter(this, list)
        paymentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Single choice: every item is cleared before the tapped one is marked. With three
                // methods, tapping position 2 leaves flags false, false, true.
                list.onEachIndexed { index, paymentModel ->
                    paymentModel.select = false

                }
                list.get(position).select = true
                // The tapped item's key becomes the payment type that sendOrder checks and sends.
                mPaymentType = list.get(position).key
                paymentAdapter.updateAll(list)


            }

        })
        rv_payment.adapter = paymentAdapter
    }


}
