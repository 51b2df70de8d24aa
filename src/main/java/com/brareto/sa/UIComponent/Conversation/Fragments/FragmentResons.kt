package com.brareto.sa.UIComponent.Conversation.Fragments

import android.view.View
import android.widget.RadioButton

import butterknife.ButterKnife
import butterknife.OnClick

import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel

import kotlinx.android.synthetic.main.dialog_reasons.view.*

/**
 * Asks why a client cancels (or a delegate withdraws from) the order. The reasons are the app's
 * own list for the role; the chosen one goes back as reason id = its index + 1, since 0 means
 * "no reason" to the cancel endpoint.
 */
class FragmentResons : BaseDialog() {
    var listener: OnGetPositionSelected? = null

    override fun getLayoutId() = R.layout.dialog_reasons

    override fun initViews(view: View) {
        ButterKnife.bind(this, view)
        val model = arguments?.getSerializable(Constant.PassingKeys.MODEL) as ConversationModel?
        val reasons = if (model?.yourinfo?.is_provider == true) R.array.arr_withdraw_reasons else R.array.arr_cancel_reasons
        // Ids start at 1, so index 0 becomes id 1 and never collides with View.NO_ID (-1).
        resources.getStringArray(reasons).forEachIndexed { i, reason ->
            view.rg_reasons.addView(RadioButton(context).apply { id = i + 1; text = reason })
        }
    }

    @OnClick(R.id.confirm)
    fun onConfirm() {
        // The checked button's id is the reason id itself; NO_ID means nothing was chosen.
        val reasonId = requireView().rg_reasons.checkedRadioButtonId
        if (reasonId == View.NO_ID) {
            showErrorToast(getString(R.string.msg_choose_reason))
        } else {
            listener?.onGetPosition(reasonId)
            dismiss()
        }
    }

    override fun onClick(v: View?) {
    }
}
