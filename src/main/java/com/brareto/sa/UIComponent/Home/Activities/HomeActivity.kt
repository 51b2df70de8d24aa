package com.brareto.sa.UIComponent.Home.Activities

import android.view.View
import androidx.fragment.app.Fragment
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMain
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMainPlaces
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Home.Fragments.ProfileFragment
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Main screen: the home page (categories grid or places, by the stored isCategory), my orders,
 * notifications and profile, one at a time. Each tab's fragment is added once and then shown or
 * hidden, so its view and observers are made only once.
 */
class HomeActivity : ParentActivity() {
    /**
     * Chosen on first access from the stored isCategory, so a later change to the preference does
     * not swap the home page in this activity.
     */
    private val mHomeFragment: Fragment by lazy { if (preferancesHelper.isCategory) FragmentMain() else FragmentMainPlaces() }
    private val mOrdersFragment = MyOrdersFragment()
    private val mNotificationsFragment = NotificationsFragment()
    private val mProfileFragment = ProfileFragment()

    override fun shouldHideKeyboard() = true
    override fun shouldConfigureToolbar() = false
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_home

    override fun onContentReady() {
        onSetActionToView(nav_home, nav_orders, nav_notifications, nav_profile, tv_current_orders, tv_finished_orders)
        // 0 = current orders, anything else = finished ones (read by MyOrdersFragment).
        Cash.mCurrentOrderTaps.value = 0
        // The app's settings, stored as AddOrderActivity stores them: the chat's change-payment menu reads them.
        scope.launch(Dispatchers.Main) { preferancesHelper.appSettings = generalRepositry.onGetSettings() }
        // Set by the order-placed screen's "my requests" button: open on the orders tab, once.
        if (Cash.isOrder) {
            // Cleared before switching so the flag opens the orders tab once only.
            Cash.isOrder = false
            // This goes through onShowTab, so a guest is sent to log in instead.
            onClick(nav_orders)
        } else onClick(nav_home)
    }

    override fun onClick(v: View?) {
        when (v) {
            nav_home -> onShowTab(mHomeFragment)
            nav_orders -> onShowTab(mOrdersFragment)
            nav_notifications -> onShowTab(mNotificationsFragment)
            nav_profile -> onShowTab(mProfileFragment)
            // Only the value changes; the shown fragment stays as it is.
            tv_current_orders -> Cash.mCurrentOrderTaps.value = 0
            tv_finished_orders -> Cash.mCurrentOrderTaps.value = 1
        }
    }

    private fun onShowTab(tab: Fragment) {
        // Every tab but home belongs to a signed-in user; guests are sent to log in.
        if (tab !== mHomeFragment && !preferancesHelper.loginStatus) {
            onStartActivity(this, LoginWithPhoneActivity(), null)
            return
        }
        // The current/finished switch shows only over the orders tab.
        order_taps.setVisibility(tab === mOrdersFragment)
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment in the manager, not just the four tabs, so exactly one shows after
        // commit.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        // isAdded is checked because adding an already added fragment again fails. Each tab is
        // therefore added once.
        if (tab.isAdded) transaction.show(tab) else transaction.add(R.id.home_content, tab)
        transaction.commit()
    }
}
