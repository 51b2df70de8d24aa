/*
 * Presents a modal list of payment methods for one order and sends the chosen method to the
 * conversation repository. Tapping a row makes it the only selected item and stores its key in
 * mPaymentType. The accept button requires that key and calls onPaymentChange in a coroutine. When
 * a message comes back, it asks the chat presenter's context to reload its data. Cancel just
 * dismisses.
 */
package com.brareto.sa.UIComponent.Conversation.Components

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.getConversationRepositry
import com.brareto.sa.Network.Extentions.getScope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch

open class PaymentDialog(
    val orderId: Int,
    val listPayment: List<PaymentModel>,
    val chatPresenter: ChatPresenter
) : BaseDialog() {


    /**
     * Holds the key of the chosen payment item; it is null until a row is tapped, and the accept
     * handler treats that as no choice.
     */
    var mPaymentType: String? = null

    init {
        // The dialog is set non-cancelable, so it is meant to close through the accept and cancel
        // handlers below.
        isCancelable = false
    }

    override fun getLayoutId(): Int = R.layout.dialog_payment


    override fun initViews(view: View) {
        // context!! throws if the dialog is not attached when the views are built.
        val adapter = PaymentAdapter(context!!, listPayment)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Every item is cleared before the tapped one is set, so at most one is selected.
                // The flags change on the caller's listPayment objects themselves, and updateAll
                // then redraws the list.
                for (i in listPayment.indices) {
                    listPayment[i].setSelect(false)
                }
                listPayment[position].setSelect(true)
                mPaymentType = listPayment[position].key
                adapter.updateAll(listPayment)
            }
        })
        this.view!!.findViewById<RecyclerView>(R.id.recycler_payment).adapter = adapter

        this.view!!.findViewById<MaterialButton>(R.id.btn_accept)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A null or empty key shows an error toast and leaves the dialog open for
                    // another choice.
                    if (mPaymentType.isNullOrEmpty()) {
                        showErrorToast(getString(R.string.msg_payment_type))
                    } else {
                        // Progress is shown around the repository call. A null message skips both
                        // the toast and the presenter refresh, but the dialog still hides the
                        // progress and dismisses.
                        getScope().launch {
                            showProgressDialog()
                            val message =
                                getConversationRepositry().onPaymentChange(orderId, mPaymentType)
                            message?.let {
                                showSuccesToast(it)
                                chatPresenter.context.onGetData()
                            }
                            hideProgressDialog()
                            dismiss()
                        }
                    }
                }
            })
        this.view!!.findViewById<MaterialButton>(R.id.btn_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

    }

    override fun onClick(v: View?) {

    }
}
