/*
 * Loads this device's notification settings into three switches and sends the switch states back
 * when save is pressed. onContentReady starts the load and registers the save button, and onClick
 * then routes taps on that button to onBtnSaveClick. Both coroutines wrap their repository call in
 * the progress dialog and key the request by preferancesHelper.device_Id.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.Switch

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.getUserRepositry
import com.brareto.sa.Utils.Extentions.showSuccesToast

import kotlinx.coroutines.launch

class NotificationSettingActivity : ParentActivity() {
    private fun onSetData() {
        scope.launch {
            showProgressDialog()
            val model = getUserRepositry().onSetNotificationSetting(preferancesHelper.device_Id)
            hideProgressDialog()
            // A null model leaves each switch at its layout default, so a failed load still shows
            // the screen.
            model?.let {
                findViewById<Switch>(R.id.switch_advs).isChecked = it.show_ads
                findViewById<Switch>(R.id.switch_nearby_orders).isChecked = it.near_orders_notify
                findViewById<Switch>(R.id.switch_new_orders).isChecked = it.orders_notify
            }
        }
    }

    fun onBtnSaveClick(){
        scope.launch {
            showProgressDialog()
            // The arguments go in a fixed order of ads, nearby orders and new orders, matching the
            // three switches read in onSetData.
            val message = getUserRepositry().onEditeNotiSetting(preferancesHelper.device_Id,
                findViewById<Switch>(R.id.switch_advs).isChecked,findViewById<Switch>(R.id.switch_nearby_orders).isChecked,
            findViewById<Switch>(R.id.switch_new_orders).isChecked)
            hideProgressDialog()
            // The toast appears only when the repository returns a message; a null message shows
            // nothing.
            message?.let {
                showSuccesToast(it)
            }
        }
    }
    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onContentReady() {
        setToolbarTitle(getString(R.string.notificaitons))
        onSetData()
        onSetActionToView(findViewById<Button>(R.id.btn_save))
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_setting
    }

    override fun onClick(v: View?) {
        // Compares against the btn_save view, which is the only view registered in onContentReady.
        if (v == findViewById<Button>(R.id.btn_save)){
            onBtnSaveClick()
        }
    }


}
