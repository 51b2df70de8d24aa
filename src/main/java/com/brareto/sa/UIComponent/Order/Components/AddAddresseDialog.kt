/*
 * Fills its fields from the given place. On save it checks the name, sends the place's
 * coordinates, address and name to the user repository, stores the returned list in
 * Cash.mAddressesData, and hands the place back to the listener as chosen.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.view.View

import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash

import kotlinx.android.synthetic.main.dialog_add_addresse.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Saves a picked place among the user's favourite addresses under a name the user gives it. */
class AddAddresseDialog(var model: AddresseModel?, var listner: onGeSelectionListner) : BaseDialog() {

    override fun getLayoutId() = R.layout.dialog_add_addresse

    override fun initViews(view: View) {
        view.tv_addresse.text = model?.address
        // The name field starts from the model's name, so an existing name can be kept or edited.
        view.ed_addresse_name.setText(model?.name)
        view.btn_save_addresse.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val name = requireView().ed_addresse_name.getTextValue()
        // An empty name stops with an error on the field, and no request is sent.
        if (name.isEmpty()) {
            requireView().ed_addresse_name.error = getString(R.string.msg_addresse_name)
            return
        }
        scope.launch(Dispatchers.Main) {
            showProgress()
            val result = userRepositry.onAddAddresse(model?.lat, model?.long, model?.address, name)
            hideProgress()
            // A null result leaves the dialog open and the cached addresses unchanged.
            if (result != null) {
                Cash.mAddressesData = result
                listner.onGetPosition(model, true)
                dismiss()
            }
        }
    }
}
