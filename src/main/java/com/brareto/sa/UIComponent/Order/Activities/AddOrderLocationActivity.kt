/*
 * Shows a shop place on a map and lets a signed-in user pick a delivery address and a delivery
 * time, then sends both as a new order. The place arrives as a serialized intent extra and is
 * drawn once the map is ready. The delivery point comes either from the cached saved addresses,
 * through a dialog, or from the location screen through onActivityResult. Both paths set
 * mDeleverPlace and call onUpdateDeleverLocation, which redraws the delivery marker and fits the
 * camera to both markers. sendOrder reads mPlace, mDeleverPlace and time, packs the place images
 * as multipart parts and calls the orders repository inside a main-dispatcher coroutine.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_add_order_location.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

@Suppress("DEPRECATION")
class AddOrderLocationActivity : ParentActivity(), OnMapReadyCallback {
    /**
     * The place being ordered from, read from the intent in onSetUiData; onMapReady and sendOrder
     * both read its fields.
     */
    var mPlace: PlaceGoogleModel? =null
    /**
     * Chosen delivery address; sendOrder refuses to send while it is null.
     */
    var mDeleverPlace: AddresseModel? = null
    var mPlaceMarker: Marker? = null
    /**
     * Removed and replaced on every delivery update, so only one delivery marker stands on the
     * map.
     */
    var mDeleverMarker: Marker? = null
    var googleMap: GoogleMap? = null
    /**
     * Recreated in each onUpdateDeleverLocation, so an earlier delivery point never widens the
     * fitted view.
     */
    var builder: LatLngBounds.Builder? = null
    /**
     * Index of the chosen spinner row; 0 is the hint row and means no time, which sendOrder
     * rejects.
     */
    var time = 0
    var isPrice = false
    /**
     * Sent unchanged as the price range of the order.
     */
    var minPrice: Double =0.0
    var maxPrice: Double=0.0
    /**
     * Image parts for the order request; the same list is reused on every send.
     */
    var parts: MutableList<MultipartBody.Part> = mutableListOf()


    override fun shouldHideKeyboard(): Boolean = false

    override fun isFullScreen(): Boolean { return false}

    override fun shouldConfigureToolbar(): Boolean = true

    override fun getLayoutId(): Int {return R.layout.activity_add_order_location}

    /**
     * onSetUiData runs first so mPlace is set and the map is requested. The saved addresses are
     * then loaded into Cash, where onDeleverLocation reads them to choose between the address
     * dialog and the location screen.
     */
    override fun onContentReady() {
        onSetUiData()
        onInitialSpinner()
        scope.launch(Dispatchers.Main) { Cash.mAddressesData = userRepositry.onAllAddresse() }
        // These two views are the ones that onClick handles.
        onSetActionToView(
            iv_delever,
            rl_delever
        )
    }


    /**
     * The index of the chosen row becomes time itself, so picking row 3 makes sendOrder send "3".
     */
    private fun onInitialSpinner() {
        val adapter =
            object : ArrayAdapter<String?>(
                this,
                R.layout.spinner_item,
                resources.getStringArray(R.array.arr_times)
            ) {
                // Row 0 is the hint and cannot be picked from the drop-down.
                override fun isEnabled(position: Int): Boolean {
                    return if (position == 0) {
                        false
                    } else true
                }

                override fun getDropDownView(
                    position: Int, convertView: View?,
                    parent: ViewGroup
                ): View {
                    val mView =
                        super.getDropDownView(position, convertView, parent)
                    val mTextView = mView as TextView
                    // Row 0 is drawn grey to mark it as the hint; isEnabled makes it unpickable.
                    if (position == 0) {
                        mTextView.setTextColor(Color.GRAY)
                    } else {
                        mTextView.setTextColor(Color.BLACK)
                    }
                    return mView
                }
            }
        adapter.setDropDownViewResource(R.layout.spinner_item)
        sp_time!!.adapter = adapter
        // The spinner starts on the first real entry rather than on the hint.
        sp_time!!.setSelection(1)
        sp_time!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                // A position of 0 is ignored, so time keeps its last real value.
                if (position != 0)
                    time = position
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
             }
        }
    }


    private fun onSetUiData() {
        mPlace = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
       title_text?.text = mPlace?.name
        loadImageFromUrl(iv_place_image,mPlace?.icon)
        tv_receive_name.text = mPlace?.address
        (supportFragmentManager.findFragmentById(R.id.shop_info_map) as SupportMapFragment?)!!.getMapAsync(
            this
        )
    }



    /**
     * The request code passed here is the one onActivityResult checks.
     */
    private fun onStartLocationActivity(requestCode: Int){
        val locationIntent = Intent(this, ActivityLocation::class.java)
        startActivityForResult(locationIntent,requestCode)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return carrying GETLOCATIONEND is handled; a cancelled pick leaves the
        // previous delivery place in place.
        if (resultCode == Activity.RESULT_OK&&requestCode==Constant.RequestCode.GETLOCATIONEND){
                    // The address is built from the "address", "lat", "lng" and "name" extras. A
                    // missing coordinate defaults to 0.0.
                    mDeleverPlace = AddresseModel(data?.getStringExtra("address"),null,data?.getDoubleExtra("lat",0.0),data?.getDoubleExtra("lng",0.0),data?.getStringExtra("name"))
                    onUpdateDeleverLocation(mDeleverPlace?.lat,mDeleverPlace?.long)
                    onSetTextMixed(tv_delever_name,mDeleverPlace?.name,mDeleverPlace?.address)
                    // An address picked on the map is not yet saved, so the icon shows as inactive
                    // and enabled, and a tap on it offers to save the address through
                    // onAddAdresse.
                    iv_delever.loadImageFromDrawable(R.drawable.favorite)
                    iv_delever.isEnabled = true
            }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(R.id.iv_send)
    fun sendOrder() {
        // A user who is not logged in is sent to the phone login screen and nothing is sent.
        if (preferancesHelper.getLoginStatus()){
            // The delivery place is checked before the time, so only the first missing input is
            // reported.
            if (mDeleverPlace == null)
                showErrorToast(getString(R.string.error_delever))
            else if (time == 0)
                showErrorToast(getString(R.string.error_time))
            else{
                // The parts of an earlier tap of send are dropped first, so the order carries
                // each image once.
                parts.clear()
                if (mPlace?.images?.isNotEmpty()!!) {
                    for (i in mPlace?.images?.indices!!)
                      parts.add( onPrepareImagePart("images[]", mPlace?.images!![i]))
                }
                // The progress dialog wraps the call. A null response only hides the dialog and
                // stays on this screen.
                scope.launch(Dispatchers.Main) {
                    showProgressDialog()
                    // The numeric id and time are turned into strings by prefixing "", so a time
                    // of 2 is sent as "2".
                    val response = ordersRepository.onCreateOrder(
                        "" + mPlace?.id,
                        mPlace?.placeId,
                        mPlace?.placeRef,
                        mPlace?.name,
                        mPlace?.icon,
                        mPlace?.address,
                        mPlace?.lat,
                        mPlace?.lng,
                        mDeleverPlace?.address,
                        mDeleverPlace?.lat,
                        mDeleverPlace?.long,
                        "" + time,
                        minPrice,
                        maxPrice,
                        mPlace?.details,
                        mPlace?.paymentType,
                        parts
                    )
                    hideProgressDialog()
                    onPrintLog(response)
                    if (response != null) {
                        onStartActivity(
                            OrderSuccessfullyRequestedActivity(),
                            null
                        )
                    }
                }
            }
        }else
            onStartActivity(LoginWithPhoneActivity(),null)
    }

    fun onAddAdresse(model: AddresseModel?, listner: onGeSelectionListner){
        // The model is shown in AddAddresseDialog to be saved as an address, and the listener runs
        // when the dialog reports back.
        AddAddresseDialog(model,listner).show(getSupportFragmentManager(),
            Constant.PassingKeys.MODEL
        );
    }

    override fun onClick(v: View?) {
        when (v) {
            // A tap acts only once a delivery place exists. After saving, the icon turns active
            // and disabled, so the same place cannot be saved again.
            iv_delever -> {
                if (mDeleverPlace != null)
                onAddAdresse(mDeleverPlace,object :onGeSelectionListner{
                    override fun <T> onGetPosition(model: T, state: Boolean) {
                        iv_delever.loadImageFromDrawable(R.drawable.favoriteactive)
                        iv_delever.isEnabled = false
                    }
                })
            }
            rl_delever -> onDeleverLocation()
        }
    }


    fun onDeleverLocation(){
        // With no cached addresses, the user goes straight to the map picker; otherwise the saved
        // addresses are offered first.
        if (Cash.mAddressesData==null || Cash.mAddressesData!!.isEmpty())
            onStartLocationActivity(Constant.RequestCode.GETLOCATIONEND)
        else
                onSetAddresess(object : onGeSelectionListner {
                    override fun <T> onGetPosition(model: T, state: Boolean) {
                        // A true state means a saved address was chosen; it is already stored, so
                        // the icon shows as active and disabled. A false state opens the map
                        // picker instead.
                        if (state)
                        {
                            mDeleverPlace =model as AddresseModel
                            tv_delever_name.text = mDeleverPlace?.name
                            iv_delever.loadImageFromDrawable(R.drawable.favoriteactive)
                            iv_delever.isEnabled = false
                            onUpdateDeleverLocation(mDeleverPlace?.lat,mDeleverPlace?.long)
                        }else
                            onStartLocationActivity(Constant.RequestCode.GETLOCATIONEND)
                    }

                })
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        // The map is only ready after getMapAsync, so the shop marker is placed here and not in
        // onSetUiData. A place without lat or lng throws at this point.
        mPlaceMarker = googleMap?.addMarker(MarkerOptions().position(LatLng(mPlace?.lat!!,mPlace?.lng!!)))
        // The camera centres on the shop marker at zoom 12.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mPlaceMarker?.position?.latitude!!, mPlaceMarker?.position?.longitude!!), 12f));
        mPlaceMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store))
        builder?.include(mPlaceMarker?.getPosition())
    }

    fun onSetAddresess(listner: onGeSelectionListner){
        // The listener receives either a chosen address with state true, or state false to open
        // the map picker.
        AddresseDialog(listner).show(supportFragmentManager, Constant.PassingKeys.MODEL);
    }

    /**
     * Both coordinates must be non-null; the !! in the next lines throws otherwise.
     */
    fun onUpdateDeleverLocation(lat:Double?,lang:Double?){
        mDeleverMarker?.remove()
        builder = null
        mDeleverMarker = googleMap?.addMarker(MarkerOptions().position(LatLng(lat!!,lang!!)))
        mDeleverMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        // A fresh builder holds only the current delivery point and the shop.
        builder = LatLngBounds.Builder()
        builder?.include(mDeleverMarker?.position)
        builder?.include(mPlaceMarker?.getPosition())
        // The bounds enclose both markers. For example, with the shop to the north-west and the
        // delivery point to the south-east, the view spans that rectangle, and the 170 px padding
        // keeps both markers off the screen edges.
        val bounds = builder?.build()
        val padding = 170
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        googleMap?.animateCamera(cu);
    }
}
