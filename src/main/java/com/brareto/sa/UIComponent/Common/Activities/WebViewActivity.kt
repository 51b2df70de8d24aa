/*
 * A page viewer whose title and address come from onGetTitle and onGetUrl, which subclasses may
 * override; WebViewSadadActivity does this for payment. Both default to an empty string when their
 * extra is missing.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebViewClient
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import kotlinx.android.synthetic.main.activity_web_view.*

/** Loads the page under [Constant.PassingKeys.SCANMODEL] with the title under [Constant.PassingKeys.MODEL]. */
open class WebViewActivity : ParentActivity() {
    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_web_view

    // Open so subclasses can supply a fixed title instead of the intent's.
    open fun onGetTitle() = intent.getStringExtra(Constant.PassingKeys.MODEL) ?: ""
    // Open so subclasses can build the address themselves instead of reading it from the intent.
    open fun onGetUrl() = intent.getStringExtra(Constant.PassingKeys.SCANMODEL) ?: ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onContentReady() {
        setToolbarTitle(onGetTitle())
        // The payment pages need scripts, and links stay inside this screen.
        web_view.settings.javaScriptEnabled = true
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(onGetUrl())
    }

    override fun onClick(v: View?) {
    }
}
