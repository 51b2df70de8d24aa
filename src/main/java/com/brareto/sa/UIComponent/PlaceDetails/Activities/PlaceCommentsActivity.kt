/*
 * Loads a store's reviews into a list and sends each like or dislike tapped in a row to the
 * server. onContentReady builds an empty adapter first and makes this activity its listener. A
 * coroutine then fills the adapter. onGetPosition looks up the tapped review's id in that same
 * adapter's data.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnLikeOrDisLike
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.StoreReviewAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import kotlinx.android.synthetic.main.activity_list_screen.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The comments on the store passed under [Constant.PassingKeys.MODEL]; each can be liked or disliked. */
class PlaceCommentsActivity : ParentActivity(), OnLikeOrDisLike {
    private lateinit var mAdapter: StoreReviewAdapter

    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_list_screen

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.reviews_title))
        // A missing extra gives null. The request below is then skipped, and the empty-list
        // message is shown.
        val place = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        mAdapter = StoreReviewAdapter(this, mutableListOf())
        mAdapter.listner = this
        recycler_list.adapter = mAdapter
        scope.launch(Dispatchers.Main) {
            val reviews = place?.let { homeRepositry.onGetStoreReviews(it.id) }
            // The spinner is hidden whether the call returned reviews, an empty list or null.
            progress_list.setVisibility(false)
            tv_empty_list.setVisibility(reviews.isNullOrEmpty())
            mAdapter.updateAll(reviews.orEmpty())
        }
    }

    override fun onGetPosition(position: Int, action: String) {
        // The adapter updates the counts itself; the server call only records the vote.
        val commentId = mAdapter.data[position].id
        // The call's return value is not read here.
        scope.launch(Dispatchers.Main) { homeRepositry.onLikeOrDisLikeStore(commentId, action) }
    }

    override fun onClick(v: View?) {
    }
}
