/*
 * Shows one store's details. onContentReady reads the store id and a delivery flag from the
 * intent, creates both fragments and requests the store details. When the details arrive,
 * onSetUIData fills the header, passes store fields to the fragments, puts one fragment in the
 * shared frame and then requests the menus, which go to the store fragment. Two tab views swap the
 * store fragment and the waiting-orders fragment in that frame and recolor themselves; the
 * waiting-orders tab needs a logged-in user.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.SpecialStoreFragment
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.android.synthetic.main.activity_place.iv_place_image
import kotlinx.android.synthetic.main.activity_place.share_icon
import kotlinx.android.synthetic.main.activity_place.tv_postpone_orders
import kotlinx.android.synthetic.main.activity_place.tv_resturant_info
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivitySpecialPlace:ParentActivity(),OnMapReadyCallback {

    companion object {
        /**
         * Static state outlives the activity instance; isActive and content_tab are cleared when
         * it is destroyed.
         */
        var isActive: Boolean = false
        /**
         * Share text made of the store name, address and website, separated by newlines.
         * StringBuilder writes a missing part as "null".
         */
        var mPath: String? = null
        var content_tab: View? = null
    }

    internal lateinit var placeFragment: SpecialStoreFragment
    internal lateinit var fragmentWaitingOrders: PlaceWaitingOrders
    /**
     * Chooses which fragment is shown first; it comes from the "isDelever" intent extra and is
     * false when that extra is absent.
     */
    var isDelever = false
    var mPlaceModel: PlaceSpecialModel? = null
    /**
     * Read from the intent's MODEL extra as an Int, so it is 0 when the extra is missing.
     */
    internal var store_id:Int?=null
    var bundle:Bundle= Bundle()

    /**
     * The dialog is hidden before the UI is filled, and the response goes to onSetUIData even when
     * it is null.
     */
    fun onGetData(){
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val response = homeRepositry.onGetStoreDetails(store_id,preferancesHelper.lat,preferancesHelper.lang)
            hideProgressDialog()
            onSetUIData(response)
        }
    }
    /**
     * Called only from the end of onSetUIData, so placeFragment.mPlace is already set when the
     * menus arrive.
     */
    fun onGetMenus(){
        scope.launch(Dispatchers.Main) {
            val response = homeRepositry.onGetStoreMenu(store_id,preferancesHelper.lat,preferancesHelper.lang)
            onSetMenusData(response)
        }
    }

    private fun onSetUIData(response: PlaceSpecialModel?) {
        mPlaceModel = response
        mPath = StringBuilder().append(mPlaceModel?.store?.name).append("\n")
            .append(mPlaceModel?.store?.address).append("\n").append(mPlaceModel?.store?.placeWebsite).toString()
        findViewById<TextView>(R.id.title_text)?.text = mPlaceModel?.store?.name
        // Copies the top-level payment methods onto the store before that store is put into the
        // bundle; the !! throws if either the response or its paymentMethods is null.
        mPlaceModel?.store?.paymentMethods = mPlaceModel?.paymentMethods!!
        iv_place_image.loadImageFromUrl(mPlaceModel?.store?.icon)
        bundle.putSerializable(Constant.PassingKeys.MODEL,mPlaceModel?.store)

        // These fields are set on the fragment instance before the transaction adds it to the
        // frame.
        fragmentWaitingOrders.place_id = mPlaceModel?.store?.placeId
        fragmentWaitingOrders.place_ref = mPlaceModel?.store?.placeRef
        fragmentWaitingOrders.store_id = mPlaceModel?.store?.id

        placeFragment.mPlace = mPlaceModel

        // In delivery mode the waiting-orders tab is painted as selected (dark gray background,
        // white text) and the info tab as unselected, the same styling showPostponed uses.
        if (isDelever) {
            replaceFragment(fragmentWaitingOrders)
            tv_resturant_info.setTextColor(Color.BLACK)
            tv_resturant_info.setBackgroundResource(R.color.white)
            tv_resturant_info.setTextViewDrawableColor(R.color.black)
            tv_postpone_orders.setBackgroundResource(R.drawable.solid_dark_gray)
            tv_postpone_orders.setTextColor(Color.WHITE)
            tv_postpone_orders.setTextViewDrawableColor(R.color.white)
        }else{
            replaceFragment(placeFragment)
        }

        onGetMenus()
    }

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        onSetActionToView(share_icon,tv_resturant_info,tv_postpone_orders)
        content_tab  = findViewById<View>(R.id.content_tab)
        // Uses the same MODEL key under which the store is later put into the bundle.
        store_id = intent.getIntExtra(Constant.PassingKeys.MODEL,0)
        isDelever = intent.getBooleanExtra("isDelever", false)
        isActive = true

        fragmentWaitingOrders = PlaceWaitingOrders()
        placeFragment = SpecialStoreFragment()
        // Sets content_tab visibility from the user's delegate flag only when logged in; otherwise
        // it keeps the layout's setting. The !! throws if userData or isDelegate is null.
        if (preferancesHelper.loginStatus){
            content_tab?.setVisibility(preferancesHelper.userData?.isDelegate!!)
        }
        // Both lateinit fragments must exist before this call, because onSetUIData writes to them.
        onGetData()
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        content_tab = null
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_place
    }


    override fun onClick(v: View?) {
        if (v == share_icon){
            // Does nothing while mPath is null. Because mPath is static, it may still hold text
            // from an earlier instance.
            mPath?.let { Util.ShareText(this, it) }
        }else if (v == tv_resturant_info){
            showResturant_info()
        }else if (v == tv_postpone_orders){
            showPostponed()
        }
    }

    @RequiresApi(android.os.Build.VERSION_CODES.M)
    override fun onMapReady(googleMap: GoogleMap) {
        // The map needs no setup here
    }

    fun onSetMenusData(response: PlaceSpecialModel?) {
        // The !! throws if the menu response is null.
        placeFragment.menuList = response!!.menuCategories
        placeFragment.onSetMenuData()
    }
    /**
     * Both tab handlers read back R.id.make_order_frame to decide what is currently shown, so
     * every swap must go through this frame.
     */
    fun replaceFragment (fragment: Fragment){
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.make_order_frame,fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            commit()
        }

    }
    fun showPostponed (){
        if (preferancesHelper.loginStatus){
            // Swaps only when the store fragment is the one in the frame, matched by class name,
            // so a second tap on the selected tab does nothing. The !! throws if the frame is
            // still empty, which is the case before the details have loaded.
            if (supportFragmentManager.findFragmentById(R.id.make_order_frame)!!.javaClass.name==SpecialStoreFragment()::class.java.name)
            {
                replaceFragment(fragmentWaitingOrders)
                tv_resturant_info.setTextColor(Color.BLACK)
                tv_resturant_info.setBackgroundResource(R.color.white)
                tv_resturant_info.setTextViewDrawableColor(R.color.black)
                tv_postpone_orders.setBackgroundResource(R.drawable.solid_dark_gray)
                tv_postpone_orders.setTextColor(Color.WHITE)
                tv_postpone_orders.setTextViewDrawableColor(R.color.white)
            }

        }else{
            // Users who are not logged in are sent to phone login instead of switching tabs.
            onStartActivity(LoginWithPhoneActivity())
        }

    }
    fun showResturant_info (){
        // Unlike showPostponed, this needs no login. It likewise requires a fragment in the frame
        // and switches only from waiting orders.
        if (supportFragmentManager.findFragmentById(R.id.make_order_frame)!!.javaClass.name==PlaceWaitingOrders()::class.java.name)
        {
            replaceFragment(placeFragment)
            tv_resturant_info.setBackgroundResource(R.drawable.solid_dark_gray)
            tv_resturant_info.setTextColor(Color.WHITE)
            tv_resturant_info.setTextViewDrawableColor(R.color.white)
            tv_postpone_orders.setBackgroundResource(R.color.white)
            tv_postpone_orders.setTextColor(Color.BLACK)
            tv_postpone_orders.setTextViewDrawableColor(R.color.black)
        }

    }
}
