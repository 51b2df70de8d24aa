/*
 * Shows one ticket, fetched by the id passed in the intent, and lets the customer say whether they
 * are satisfied once the ticket is finished. onContentReady reads the id, attaches an empty image
 * adapter and calls onGetData. onGetData fetches the ticket on the main dispatcher behind a
 * progress dialog and passes the result to onUpdateUi, which fills the views and decides whether
 * the agree/disagree row is visible. Clicks on those two buttons go to onSatisfied, which posts
 * the reaction for the same id, so mTicketId must be set before either request runs.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.getUserRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Tickets.TicketsModel
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_tickets_details.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketDeatilsActivtiy : ParentActivity() {
    /**
     * Holds the ticket id from the MODEL extra. It stays 0 when the extra is absent, and that 0 is
     * then sent to both repository calls.
     */
    var mTicketId = 0
    internal lateinit var mAdapter: ImagesAdapter
    var mModel: TicketsModel?=null
    override fun shouldHideKeyboard(): Boolean = false

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.complains_details))
        onSetActionToView(btn_agree,btn_disagree)
        mTicketId = intent.getIntExtra(Constant.PassingKeys.MODEL, 0)
        // The adapter starts empty and must exist before onGetData, because onUpdateUi writes the
        // images into it.
        mAdapter = ImagesAdapter(this,ArrayList())
        recycler.adapter = mAdapter
        mAdapter.setRemove(true)
        onGetData()
    }

    /**
     * Posts the agree (true) or disagree (false) reaction for mTicketId, with the progress dialog
     * shown while the call runs.
     */
    private fun onSatisfied(satisfied:Boolean) {
        scope.launch(Dispatchers.Main){
            showProgressDialog()
            // The thank-you toast and finish run only when the reaction was saved; a failed call
            // leaves the screen open to try again.
            val base = getUserRepositry().onCustomerReactionTickets(mTicketId,satisfied)
            hideProgressDialog()
            if (base != null) {
                showSuccesToast(getString(R.string.thank_you))
                finish()
            }
        }

    }

    override fun shouldConfigureToolbar(): Boolean  = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int  = R.layout.activity_tickets_details

    fun onGetData(){
        scope.launch(Dispatchers.Main){
            showProgressDialog()
            // A null ticket still reaches onUpdateUi, which reads every field through safe calls.
            val ticket = getUserRepositry().onGetTicketsDetails(mTicketId)
            hideProgressDialog()
            onUpdateUi(ticket)

        }
    }

    private fun onUpdateUi(model: TicketsModel?) {
        val state = model?.status
        onPrintLog(model?.images)
        // Keeps the last loaded ticket on the activity; it is null after a failed fetch.
        mModel = model
        // A failed fetch (null model) or a ticket without images leaves the image list empty.
        if (model?.images?.isNotEmpty() == true){
            onPrintLog(">?>>>><::>")
            mAdapter.updateAll(model.images as MutableList<String>)
        }
        if (!model?.storeIcon.isNullOrEmpty())
            Picasso.get().load(model?.storeIcon).into(img_resturant_icon)
        if (!model?.avatar.isNullOrEmpty())
            loadImageFromUrl(user_img,model?.avatar)
        // Uses the special-order label when the store name is null or empty.
        tv_resturant_name.text = if (!model?.storeName.isNullOrEmpty()) model?.storeName else getString(R.string.special_order)
        tv_subject.text = model?.subject
        tv_message.text = model?.answer
        tv_details.text = model?.text
        tv_discription.text = model?.subject
        user_name.text = model?.username
        // For a ticket with id 15, the text is "#", a tab, then "15".
        tv_order_number.text ="#\t${model?.id}"
        state_key.text =getString(R.string.order_num)+"\t#\t"+model?.orderId
        // The reaction row shows only when the status is "finished" and make_satisfied is anything
        // but the string "true". For example, "finished" with "false" shows the row, while any
        // other status, including null, hides it.
        when(state){
            "finished" ->{
                tv_tickets_state.text = getString(R.string.tickets_finished)
                if (model?.make_satisfied == "true"){
                    setVisibility(ll_ticket_openion,false)
                }else{
                    setVisibility(ll_ticket_openion,true)

                }

            }
            else ->{
                tv_tickets_state.text = getString(R.string.tickets_progress)
                setVisibility(ll_ticket_openion,false)

            }
        }

    }

    /**
     * Views are matched by identity against the two buttons registered in onContentReady; any
     * other view is ignored.
     */
    override fun onClick(v: View?) {
        when(v){
            btn_agree ->{
                onSatisfied(true)
            }
            btn_disagree ->{
                onSatisfied(false)

            }
            else ->{

            }
        }

    }
}
