package com.brareto.sa.UIComponent.Common.Activities

import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant

/**
 * Online payment of the order whose id comes under [Constant.PassingKeys.MODEL]: the backend's
 * payment page for that order, served beside the API (".../payment/<order id>").
 */
class WebViewSadadActivity : WebViewActivity() {
    override fun onGetTitle() = getString(R.string.sadad)
    /**
     * With ENDPOINT ".../api/" and id 42 the page is ".../payment/42"; without that suffix
     * ENDPOINT is used unchanged.
     */
    override fun onGetUrl() =
        ApiClient.ENDPOINT.removeSuffix("api/") + "payment/" + intent.getStringExtra(Constant.PassingKeys.MODEL)
}
