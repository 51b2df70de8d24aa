/*
 * Shows one of four order-list child fragments inside this screen. The choice rests on two
 * switches: a local client/delegate flag set by the two header tabs, and a shared active/finished
 * index read from Cash.mCurrentOrderTaps. initViews shows the tab bar only to delegate users,
 * wires the tabs, puts the client active list in place, then observes the shared index so each
 * change swaps the child. showDelever and showMyOrders flip the flag, swap the child by the
 * current index and restyle the tabs, and every swap goes through replaceFragment.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateActiveOrders
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateFinishOrders
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientActiveOrders
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientFinishOrders
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.local.Cash

class MyOrdersFragment : BaseFragment() {
    /**
     * False means client lists and true means delegate lists; it starts false to match the client
     * active list placed first in initViews.
     */
    var mDeleverState = false
    /**
     * Each list fragment is created once per instance and reused on every swap, so flipping tabs
     * puts back the same object rather than a new one.
     */
    var mClientActiveFragment = FragmentClientActiveOrders()
    var mDelegateActiveFragment = FragmentDelegateActiveOrders()
    var mClientFinishFragment = FragmentClientFinishOrders()
    var mDelegateFinishFragment = FragmentDelegateFinishOrders()

    override fun initViews(view: View) {
        // userData is force-unwrapped, so initViews throws if no user data is stored; users who
        // are not delegates never see the bar and so stay on client lists.
        if (preferancesHelper.userData!!.isDelegate) {
            requireView().findViewById<LinearLayout>(R.id.order_bar).setVisibility(true)
        } else {
            requireView().findViewById<LinearLayout>(R.id.order_bar).setVisibility(false)
        }
        onSetActionToView(
            requireView().findViewById<TextView>(R.id.tv_orders),
            requireView().findViewById<TextView>(R.id.tv_delevers),
        )

        replaceFragment(mClientActiveFragment)
        // LiveData sends its current value, if it has one, as soon as the observer is registered,
        // so the fragment set just above may be replaced straight away. The observer lives as
        // long as this view.
        Cash.mCurrentOrderTaps.observe(viewLifecycleOwner, Observer {
            // Only index 0 picks an active list; null or any other value picks a finished one,
            // e.g. index 1 with the flag true gives mDelegateFinishFragment.
            val mFragment =
                if (Cash.mCurrentOrderTaps.value != null && Cash.mCurrentOrderTaps.value == 0) {
                    if (mDeleverState) mDelegateActiveFragment else mClientActiveFragment
                } else {
                    if (mDeleverState) mDelegateFinishFragment else mClientFinishFragment
                }
            replaceFragment(mFragment)
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_orders
    }

    override fun onClick(view: View) {
        // Each branch looks the tab up again and matches it against the clicked view by equality.
        when (view) {
            // mOrders Or Deliver Taps
            requireView().findViewById<TextView>(R.id.tv_orders) -> showMyOrders()
            requireView().findViewById<TextView>(R.id.tv_delevers) -> showDelever()
        }
    }

    fun replaceFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets the swap run even after state is saved, at the cost that it
        // may not survive a restore.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commitAllowingStateLoss()
    }

    fun showDelever() {
        // The guard makes a tap on the already selected tab do nothing, so the child is not
        // replaced again.
        if (!mDeleverState) {
            mDeleverState = true
            val mFragment =
                if (Cash.mCurrentOrderTaps.value != null && Cash.mCurrentOrderTaps.value == 0) {
                     mDelegateActiveFragment
                } else { mDelegateFinishFragment }
            replaceFragment(mFragment)

            // Change Color
            requireView().findViewById<TextView>(R.id.tv_orders)
                .setBackgroundResource(R.color.white)
            requireView().findViewById<TextView>(R.id.tv_delevers)
                .setBackgroundResource(R.drawable.solid_dark_gray)

            requireView().findViewById<TextView>(R.id.tv_orders)
                .setTextColor(Color.BLACK)
            requireView().findViewById<TextView>(R.id.tv_delevers)
                .setTextColor(Color.WHITE)
        }
    }

    fun showMyOrders() {
        if (mDeleverState) {
            mDeleverState = false
           val mFragment =
                if (Cash.mCurrentOrderTaps.value != null && Cash.mCurrentOrderTaps.value == 0){
               mClientActiveFragment
                } else { mClientFinishFragment }
            replaceFragment(mFragment)

            // Change Color
            requireView().findViewById<TextView>(R.id.tv_delevers)
                .setBackgroundResource(R.color.white)
            requireView().findViewById<TextView>(R.id.tv_orders)
                .setBackgroundResource(R.drawable.solid_dark_gray)

            requireView().findViewById<TextView>(R.id.tv_delevers)
                .setTextColor(Color.BLACK)
            requireView().findViewById<TextView>(R.id.tv_orders)
                .setTextColor(Color.WHITE)
        }
    }
}
