/*
 * A TextPageActivity titled with the usage_terms string, its text loaded by geTerms.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R

class UsageTermsAndConditionsActivity : TextPageActivity() {
    override fun getTitleId() = R.string.usage_terms
    override suspend fun onGetPage() = generalRepositry.geTerms()
}
