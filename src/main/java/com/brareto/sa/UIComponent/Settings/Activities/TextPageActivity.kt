/*
 * Subclasses supply a title resource and a suspend call that returns the page. onContentReady sets
 * the title, then shows a progress dialog while that call runs in a coroutine. A null page or null
 * content leaves the text view empty.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.beepbeep.Network.Model.TermsModel.TermsModel
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import kotlinx.android.synthetic.main.activity_text_page.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A page of text from the server (about, privacy, terms) under a toolbar title. */
abstract class TextPageActivity : ParentActivity() {
    abstract fun getTitleId(): Int
    /**
     * Called inside a coroutine on Dispatchers.Main, so implementations can suspend on network
     * calls.
     */
    abstract suspend fun onGetPage(): TermsModel?

    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_text_page

    override fun onContentReady() {
        setToolbarTitle(getString(getTitleId()))
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val page = onGetPage()
            hideProgressDialog()
            tv_page_content.text = page?.content
        }
    }

    override fun onClick(v: View?) {
    }
}
