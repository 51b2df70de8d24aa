/*
 * Holds the slides from the intent and a position into them. Each click moves the position, and
 * onShowItem then either draws that slide or, once the position is past the end, leaves for the
 * sign-in type screen.
 */
package com.brareto.sa.UIComponent.IntroScreen.tutorial

import android.content.Intent
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import kotlinx.android.synthetic.main.activity_tutorial.*

/**
 * Pages through the "tutorial_items" slides with next; skip, or next on the last slide, opens the
 * sign-in method screen.
 */
class MaterialTutorialActivity : ParentActivity() {
    private var mItems: List<TutorialItem> = listOf()
    private var mPosition = 0

    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = false
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_tutorial

    override fun onContentReady() {
        // A missing extra gives no slides, so onShowItem leaves the screen at once.
        mItems = intent.getParcelableArrayListExtra<TutorialItem>("tutorial_items") ?: listOf()
        onSetActionToView(btn_tutorial_next, btn_tutorial_skip)
        onShowItem()
    }

    private fun onShowItem() {
        // With three slides, positions 0 to 2 are drawn, and position 3 opens ActivityLoginType
        // and finishes this screen.
        if (mPosition >= mItems.size) {
            startActivity(Intent(this, ActivityLoginType::class.java))
            finish()
            return
        }
        val item = mItems[mPosition]
        tv_tutorial_title.text = item.title
        tv_tutorial_details.text = item.details
        iv_tutorial.loadImageFromUrl(item.image)
    }

    override fun onClick(v: View?) {
        // Skip jumps to the end; any other click moves on one slide.
        mPosition = if (v == btn_tutorial_skip) mItems.size else mPosition + 1
        onShowItem()
    }
}
