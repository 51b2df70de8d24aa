/*
 * Shows the details screen for one place. onContentReady reads a Place from the launching intent,
 * creates the two tab fragments and calls onGetData, which fetches details through homeRepositry
 * behind a progress dialog. When a result arrives, onSetUIData stores it, fills the header, passes
 * ids to the waiting-orders fragment and the model to the Google-place fragment, and picks the
 * first tab from the Place's isDelever flag. The two tab click handlers swap the fragment in
 * make_order_frame and swap the dark and white tab styling.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.GooglePlaceFragment
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.HomeData.Place
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.android.synthetic.main.activity_place.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityPlace : ParentActivity(), OnMapReadyCallback {
    /**
     * Companion fields are shared by every instance, so a second ActivityPlace overwrites them,
     * and destroying either one clears isActive and content_tab.
     */
    companion object{
         var isActive: Boolean =false
        var content_tab:View?=null
        /**
         * Share text built in onSetUIData; it stays null until a fetch succeeds and onDestroy does
         * not reset it.
         */
        var mPath:String?=null
    }

    internal lateinit var model: Place
    internal lateinit var fragmentWaitingOrders: PlaceWaitingOrders
    internal lateinit var googlePlaceFragment: GooglePlaceFragment
    var bundle: Bundle= Bundle()
    var mPlaceModel: PlaceGoogleModel? = null



    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        ActivityPlace.content_tab =findViewById(R.id.content_tab)
        // The cast throws if the extra is missing or is not a Place.
        model=intent.getSerializableExtra(Constant.PassingKeys.MODEL) as Place
        isActive=true

        // Both fragments are created before onGetData so onSetUIData can fill their fields before
        // either is attached.
        fragmentWaitingOrders = PlaceWaitingOrders()
        googlePlaceFragment= GooglePlaceFragment()


        // Visibility is set only for logged-in users, and then userData and isDelegate must be
        // non-null because of the !! calls.
        if (preferancesHelper!!.loginStatus) {
            setVisibility(content_tab, preferancesHelper!!.userData!!.isDelegate!!)
        }

        onGetData()
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true

    }

    override fun isFullScreen(): Boolean {
        return  false
    }

    override fun onClick(p0: View?) {
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onMapReady(p0: GoogleMap) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_place
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        ActivityPlace.content_tab = null
    }


    fun onGetData(){
        // The dialog is hidden after the call whatever it returns; a null result leaves the header
        // empty and no fragment attached.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val placeModel = homeRepositry.onGetPlaceGoogleDetails(
                    model.placeId,
                    model.reference,
                    preferancesHelper!!.lat,
                    preferancesHelper!!.lang,
                    model.slug
            )
            hideProgressDialog()
            placeModel?.let { onSetUIData(it) }
        }
    }
    private fun onSetUIData(response: PlaceGoogleModel) {
        mPlaceModel = response
        // Null parts print as the text "null" in a Kotlin template, e.g. name "Cafe", address
        // "Main St" and no website give "Cafe\nMain St\nnull".
        mPath="${mPlaceModel?.name}\n${mPlaceModel?.address}\n${mPlaceModel?.placeWebsite}"
        title_text?.text = mPlaceModel?.name
        loadImageFromUrl(iv_place_image, mPlaceModel?.icon)

        bundle.putSerializable(Constant.PassingKeys.MODEL, model)
        fragmentWaitingOrders.place_id=mPlaceModel?.placeId
        fragmentWaitingOrders.place_ref=mPlaceModel?.placeRef
        fragmentWaitingOrders.store_id=mPlaceModel?.id


        googlePlaceFragment.mPlace=mPlaceModel
        // A true isDelever opens the waiting-orders tab and styles the postpone tab as selected;
        // otherwise the Google fragment opens with the layout's own tab colours.
        if (model.isDelever!!){
            replaceFragment(fragmentWaitingOrders)
            tv_resturant_info.setBackgroundResource(R.color.white)
            setTextViewDrawableColor(tv_resturant_info,R.color.black)
            tv_resturant_info.setTextColor(Color.BLACK)

            tv_postpone_orders.setBackgroundResource(R.drawable.solid_dark_gray)
            tv_postpone_orders.setTextColor(Color.WHITE)
            setTextViewDrawableColor(tv_postpone_orders,R.color.white)
        }
        else{
            replaceFragment(googlePlaceFragment)
        }

    }
    /**
     * The transaction is not added to the back stack, so Back leaves the activity instead of
     * returning to the previous tab.
     */
    fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.make_order_frame, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commit()
    }

    /**
     * color is a resource id, resolved here; SRC_IN tints each non-null compound drawable (start,
     * top, end, bottom) fully in that colour.
     */
    fun setTextViewDrawableColor(textView: TextView, color: Int) {
        for (drawable in textView.compoundDrawablesRelative) {
            if (drawable != null) {
                drawable.colorFilter =
                        PorterDuffColorFilter(ContextCompat.getColor(textView.context, color),
                                PorterDuff.Mode.SRC_IN)
            }
        }
    }


    @OnClick(R.id.ll_share)
    internal fun onShare() {
        // Sharing does nothing until a fetch has succeeded and set mPath.
        if (mPath!=null) Util.ShareText(this,mPath!!)
    }

    @OnClick(R.id.tv_resturant_info)
    internal fun showResturant_info() {
        // Switches only when the waiting-orders fragment is showing; the !! needs a fragment
        // attached, which happens only after onSetUIData runs.
        if (supportFragmentManager.findFragmentById(R.id.make_order_frame)!!.javaClass.name == PlaceWaitingOrders::class.java.name) {
            replaceFragment(googlePlaceFragment)
            tv_resturant_info!!.setBackgroundResource(R.drawable.solid_dark_gray)
            setTextViewDrawableColor(tv_resturant_info,R.color.white)
            tv_resturant_info.setTextColor(Color.WHITE)

            tv_postpone_orders.setBackgroundResource(R.color.white)
            tv_postpone_orders.setTextColor(Color.BLACK)
            setTextViewDrawableColor(tv_postpone_orders,R.color.black)
        }

    }
    @OnClick(R.id.tv_postpone_orders)
    internal fun showPostponed() {
        // Logged-out users are sent to the login screen instead of the waiting-orders tab.
        if (preferancesHelper!!.loginStatus) {
            // Acts only when the Google-place fragment is showing, so a second tap on the current
            // tab changes nothing.
            if (supportFragmentManager.findFragmentById(R.id.make_order_frame)!!.javaClass.name == GooglePlaceFragment::class.java.name) {
                replaceFragment(fragmentWaitingOrders)
                tv_resturant_info.setTextColor(Color.BLACK)
                tv_resturant_info.setBackgroundResource(R.color.white)
                setTextViewDrawableColor(tv_resturant_info,R.color.black)
                tv_postpone_orders.setBackgroundResource(R.drawable.solid_dark_gray)
                tv_postpone_orders.setTextColor(Color.WHITE)
                setTextViewDrawableColor(tv_postpone_orders,R.color.white)
            }
        }else{
            onStartActivity(this,LoginWithPhoneActivity(),null)
        }

    }
}
