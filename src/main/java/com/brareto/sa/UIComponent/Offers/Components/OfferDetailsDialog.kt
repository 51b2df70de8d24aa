/*
 * Shows one bid in a dialog. When the view is set up, it fetches the bid's details, fills the
 * layout and wires three buttons. Each network call runs in a coroutine on the main dispatcher,
 * between showProgress and hideProgress. Accept and reject both send a response for the same bid
 * id through onSetAction; only accept then opens the chat screen. The view-offers button opens the
 * order's full offer list and closes the dialog.
 */
package com.brareto.sa.UIComponent.Offers.Components

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both arguments are stored as given, so bidId may be null. The activity is kept because
 * onSetAction starts the chat screen from it after the dialog's window has already been dismissed.
 */
class OfferDetailsDialog(activity: Activity, bid_id: String?) : BaseDialog() {
    var bidId: String? = null
    var mActivity: Activity? = null
     init {
        bidId = bid_id
        mActivity = activity
        isCancelable = true
    }
    override fun initViews(view: View) {
        onGetData()
    }

    override fun getLayoutId(): Int {
       return  R.layout.dialog_offer_details
    }

    override fun onClick(v: View?) {

    }
    private fun onGetData() {
        scope.launch(Dispatchers.Main) {
            showProgress()

            // The template turns a null bidId into the text "null" instead of failing here. A null
            // result closes the dialog without showing anything.
            val result = ordersRepository.onGetOfferDetails("$bidId")
            hideProgress()
            if (result != null) {
                onSetUiData(result)
            } else {
                dismiss()
            }
        }
    }

    private fun onSetUiData(details: OrderDetailsModel) {
        requireView().findViewById<CircleImageView>(R.id.avatar).loadImageFromUrl(details.bid?.avatar)
        requireView().findViewById<TextView>(R.id.delever_name)?.text = details.bid?.providerName
        // The double-bang throws if bid or its rating is null, so the rating must be present in
        // every response.
        requireView().findViewById<RatingBar>(R.id.rating_bar)?.rating = details.bid?.rating!!
        // The count is wrapped in tab-padded parentheses, so 12 shows as "(\t12\t)".
        requireView().findViewById<TextView>(R.id.num_of_rate)?.text =
            "(\t" + details.bid?.numRating + "\t" + ")"
        requireView().findViewById<TextView>(R.id.price_offer)?.text =
            details.bid?.price.toString() + "\t" + getString(R.string.sar)

        requireView().findViewById<TextView>(R.id.offer_time)?.text =
            details.bid?.deliverTime.toString() + "\t" + getString(R.string.one_hour)

        requireView().findViewById<TextView>(R.id.offer_distance)?.text =
            details.bid?.distanceProviderToClient.toString() + "\t" + getString(R.string.km)

        // The old price is shown only when it is not the text "0.0" and differs from the bid
        // price. For example, "50.0" against "40.0" shows 50.0 struck through. Otherwise the view
        // is left as the layout sets it.
        if (details.priceBefore != "0.0" && details.priceBefore != details.bid?.price) {
            requireView().findViewById<TextView>(R.id.tv_discount)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_discount)?.text = details.priceBefore
            // OR-ing in the flag keeps the paint flags the view already has.
            requireView().findViewById<TextView>(R.id.tv_discount).paintFlags =
                requireView().findViewById<TextView>(R.id.tv_discount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        requireView().findViewById<TextView>(R.id.tv_num_offers).text =
            "" + details.bid?.num_bids
        requireView().findViewById<LinearLayout>(R.id.btn_view_offers)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    // The order id, not the bid id, is passed, and it must not be null.
                    bundle.putString(Constant.PassingKeys.MODEL, "" + details.id!!)
                    context.onStartActivity(AllOffersActivityActivtiy(), bundle)
                    dismiss()
                }

            })
        requireView().findViewById<MaterialButton>(R.id.tv_reject)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onSetAction(Constant.OfferAction.disAGREE)
                }
            })

        requireView().findViewById<MaterialButton>(R.id.tv_accept)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onSetAction(Constant.OfferAction.AGREE)
                }
            })

    }

    fun onSetAction(action: String) {
        // The window closes before the request starts. The dismiss() at the end of the coroutine
        // runs after the response, whatever its result.
        getDialog()?.dismiss()
        scope.launch(Dispatchers.Main) {
            showProgress()
            val result = ordersRepository.onRespondOffer(bidId, action)
            hideProgress()
            if (result != null) {
                // On reject, or on a null result, nothing else happens before the final dismiss.
                if (Constant.OfferAction.AGREE == action) {
                    val bundle = Bundle()
                    // Appending "" has no effect on the text; a null conversation becomes "null".
                    bundle.putString(Constant.PassingKeys.MODEL, result.conversation.toString() + "")
                    mActivity.onStartActivity(ChatOrderActivity(), bundle)

                }
            }
            dismiss()

        }
    }
}
