/*
 * Reads the conversation from the intent, shows the other user and the store, and sends the
 * ratings through the conversation repository on the main dispatcher when the rate button is
 * pressed. The store section's visibility is set once in onContentReady, and onClick reads it to
 * decide whether a store rating is sent too.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel

import kotlinx.android.synthetic.main.activity_rating_user.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * After an order is finished each side rates the other; a client also rates the store when the
 * order came from one. Then the app returns home.
 */
class RatingUserActivity : ParentActivity() {
    private var model: ConversationModel? = null

    override fun shouldHideKeyboard() = false

    override fun shouldConfigureToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_rating_user

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.rate_user))
        // A missing extra leaves model null, so each ?. chain below gives null.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel?
        iv_avatar.loadImageFromUrl(model?.seconduser?.avatar)
        tv_name.text = model?.seconduser?.name
        tv_store_name.text = model?.order?.storeName
        // Shown only when is_provider is false (not null) and the store id is not 0. For example,
        // storeId 5 shows it, while a null storeId counts as 0 and hides it.
        ll_rate_store.setVisibility(model?.yourinfo?.is_provider == false && (model?.order?.storeId ?: 0) != 0)
        onSetActionToView(btn_rate)
    }

    override fun onClick(v: View?) {
        // A rating of 0 means none was chosen, so nothing is sent.
        if (rating_user.rating == 0f) {
            showErrorToast(getString(R.string.msg_choose_rate))
            return
        }
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val comment = ed_comment.getTextValue()
            // Ratings are sent as whole-number strings: 3.5 stars becomes "3".
            val result = conversationRepositry.onRatUser(model?.seconduser?.id, "${rating_user.rating.toInt()}", comment)
            if (ll_rate_store.visibility == View.VISIBLE)
                // The store rating's result is not read; only the user rating's result decides
                // what follows.
                conversationRepositry.onRateStore(model?.order?.storeId, "${rating_store.rating.toInt()}", comment)
            hideProgressDialog()
            if (result != null) {
                showSuccesToast(result)
                startBaseActivity(HomeActivity())
            }
        }
    }
}
