/*
 * Shows the order passed in the intent and sends the delegate's offer. onContentReady fills in the
 * store, the addresses and the expected price. Any click that reaches onClick sends the offer: it
 * needs a non-empty price, sends it with the stored location, shows the server's answer and closes
 * the screen.
 */
package com.brareto.sa.UIComponent.Delegate.Activites

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.android.synthetic.main.activity_delivering_order_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The delegate's offer (bid) on a waiting order: where from, where to, and the asked price. */
class DeliveringOrderInfoActivity : ParentActivity() {
    /**
     * Serialized order from the intent; its id goes into the offer.
     */
    private var model: OrderDetailsModel? = null

    override fun shouldHideKeyboard() = false

    override fun shouldConfigureToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_delivering_order_info

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.order_details))
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as OrderDetailsModel?
        tv_store.text = if (model?.storeName.isNullOrBlank()) getString(R.string.special_order) else model?.storeName
        tv_from.onSetTextMixed(getString(R.string.receive_location), model?.receiveAddress)
        tv_to.onSetTextMixed(getString(R.string.delever_location), model?.deliverAddress)
        tv_expected_price.text = model?.expectedPriceMsg
        onSetActionToView(btn_send_offer)
    }

    override fun onClick(v: View?) {
        val price = ed_price.getTextValue()
        // Only an empty value is refused here; any other text is sent as getTextValue returns it.
        if (price.isEmpty()) {
            showErrorToast(getString(R.string.msg_offer_price))
            return
        }
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            // onCreateOffer sends its four arguments as order_id, price, lat and long.
            val result = delegateRepositry.onCreateOffer("" + model?.id, price, preferancesHelper.lat, preferancesHelper.lang)
            hideProgressDialog()
            // A non-null result is shown as the success text and closes the screen; null leaves
            // the price in place for another try.
            if (result != null) {
                showSuccesToast(result)
                finish()
            }
        }
    }
}
