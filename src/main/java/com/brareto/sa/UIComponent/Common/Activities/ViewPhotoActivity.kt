/*
 * A viewer screen without a toolbar that loads its single photo once its content is ready and
 * ignores clicks.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import kotlinx.android.synthetic.main.activity_photo_view.*

/** Shows the photo whose address comes under [Constant.PassingKeys.MODEL]. */
class ViewPhotoActivity : ParentActivity() {
    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = false
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_photo_view

    override fun onContentReady() {
        // getStringExtra gives null when the extra is missing, and that null is passed to
        // loadImageFullFromUrl as is.
        iv_photo.loadImageFullFromUrl(intent.getStringExtra(Constant.PassingKeys.MODEL))
    }

    // No views are wired for clicks here.
    override fun onClick(v: View?) {
    }
}
