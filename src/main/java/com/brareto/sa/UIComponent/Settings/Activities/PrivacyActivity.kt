/*
 * A TextPageActivity titled with the privacy string, its text loaded by getPrivacy.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R

class PrivacyActivity : TextPageActivity() {
    override fun getTitleId() = R.string.privacy
    override suspend fun onGetPage() = generalRepositry.getPrivacy()
}
