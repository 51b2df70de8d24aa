/*
 * Fetches the reviews once in onContentReady. It then hides the progress bar and shows the empty
 * message when the result is null or empty.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Controller.CommentsAdapter
import com.brareto.sa.Utils.Extentions.setVisibility
import kotlinx.android.synthetic.main.activity_list_screen.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The reviews other users left about the signed-in user. */
class CommentsActivity : ParentActivity() {
    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_list_screen

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.reviews_title))
        scope.launch(Dispatchers.Main) {
            val reviews = userRepositry.onGetReviews()
            progress_list.setVisibility(false)
            tv_empty_list.setVisibility(reviews.isNullOrEmpty())
            // The adapter is attached only once the data is in. A null result becomes an empty
            // mutable list.
            recycler_list.adapter = CommentsAdapter(this@CommentsActivity, reviews.orEmpty().toMutableList())
        }
    }

    override fun onClick(v: View?) {
    }
}
