package com.brareto.sa.UIComponent.Splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.alremex.sa.FCM.onGetFCMToken

class ActivitySplash : ParentActivity() {

    var  fade: Animation?=null
    private val handler = Handler()


    // After the splash delay, opens home when logged in, otherwise the language screen
    private fun timerSplash() {
        // The 3000 ms delay runs on a Handler bound to the current looper and is dropped if the
        // splash is destroyed first; the activity calls finish() afterwards so back does not
        // return to the splash.
        handler.postDelayed({
            startActivity(if (preferancesHelper.loginStatus) {
                Intent(this@ActivitySplash, HomeActivity::class.java)
            } else {
                Intent(this@ActivitySplash, ActivityLangauge::class.java)
            })
            finish()
        }, 3000)

    }


    override fun onClick(v: View?) {

    }
    override fun shouldHideKeyboard(): Boolean {
        return true
    }

    /**
     * The FCM token request is started before the timer, so it runs while the splash is shown.
     */
    override fun onContentReady() {
        onGetFCMToken()
        timerSplash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun shouldConfigureToolbar() = false
    override fun isFullScreen() = true
    override fun getLayoutId() = R.layout.activity_splash
}
