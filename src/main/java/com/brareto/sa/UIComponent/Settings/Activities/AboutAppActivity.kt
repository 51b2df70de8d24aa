/*
 * A TextPageActivity titled with the about_app string, its text loaded by getAbout.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R

class AboutAppActivity : TextPageActivity() {
    override fun getTitleId() = R.string.about_app
    override suspend fun onGetPage() = generalRepositry.getAbout()
}
