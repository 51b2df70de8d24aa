/*
 * Asks the client to confirm cancelling an open order that has no bids. Confirming calls
 * onClientCancelOrder with the order id and 0 on the main dispatcher, then has the owning fragment
 * reload and closes the dialog. The reload runs only after the cancel call returns, so the
 * refreshed list can reflect it.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.app.Activity
import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientActiveOrders
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderMessageDialog(activity: Activity,
                         var model: OrderDetailsModel?,
                         var myFragment : FragmentClientActiveOrders?
):
    BaseDialog(){
    var mActivity: Activity? = activity
    init {
        // Lets the user back out of the dialog without cancelling the order.
        setCancelable(true)
    }
    override fun initViews(view: View) {
        requireView().findViewById<MaterialButton>(R.id.btn_confirm).setOnClickListener {

            scope.launch (Dispatchers.Main){
                showProgress()
                conversationRepositry.onClientCancelOrder(model?.id, 0)
                hideProgress()
                myFragment?.onGetData()
                dismiss()

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_message
    }

    override fun onClick(v: View?) {
    }
}
