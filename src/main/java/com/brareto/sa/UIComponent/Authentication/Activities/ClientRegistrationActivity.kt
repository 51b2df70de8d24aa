/*
 * Registers a client account by loading countries into a dropdown as soon as the content is ready,
 * filling the city dropdown from the chosen country, and submitting the form through the auth
 * repository. The two dropdown listeners store their picks in mCountryModel and mCityModel, and
 * the register handler reads them, so a country must be picked before any city list exists. A
 * successful register call stores the token, the user and the key in preferences, then opens the
 * activation screen.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.os.Build
import android.view.View
import android.widget.ArrayAdapter

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel

import kotlinx.android.synthetic.main.activity_client_registeration.*
import kotlinx.coroutines.launch

class ClientRegistrationActivity : ParentActivity(){
    override fun shouldHideKeyboard()=false
    override fun onContentReady() {
        onGetCountries()
    }

    override fun shouldConfigureToolbar() = false
    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_client_registeration

    @OnClick(R.id.txt_have_account)
    internal fun goLogin(){
        finish()
    }
    override fun onClick(p0: View?) {
    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(R.id.btn_register)
    internal fun onBtnRegisterClick() {
        // Assigned only in the failing branches; the success branch returns before the toast reads
        // it.
        var errorMessageId:Int
        // Checks run in this order and the first failure wins, so with both name and phone empty
        // only the name message shows. A 3-character password with an empty email reports the
        // email, because the length check comes last.
        when{
            et_name.getTextValue().isEmpty() -> errorMessageId = R.string.message_chk_name
            et_phone_no.getTextValue().isEmpty() -> errorMessageId = R.string.message_chk_phone
            mCountryModel == null -> errorMessageId = R.string.message_chk_key
            mCityModel ==null-> errorMessageId = R.string.message_chk_city
            et_password.getTextValue().isEmpty() -> errorMessageId = R.string.message_chk_password
            et_email.getTextValue().isEmpty() -> errorMessageId = R.string.message_chk_email
            et_password.getTextValue().length < 6 -> errorMessageId = R.string.message_chk_password_leath
            else -> {
                // Runs the network call in a coroutine; a null user only hides the dialog and
                // shows no message from here.
                scope.launch {
                    showProgressDialog()
                    val  user = authRepositry.register(
                        et_name.getTextValue(),
                        et_phone_no.getTextValue(),
                        et_email.getTextValue(),
                        et_password.getTextValue(),
                        "${mCountryModel?.iso}",
                        "${mCityModel?.id}",
                        userSettting.device_Id
                    )
                    hideProgressDialog()
                    if (user != null) {
                        //save data
                        preferancesHelper.userAuthToken = user.token!!
                        preferancesHelper.userData = user
                        preferancesHelper.googleKey = user.google_key
                        onStartActivity(ActiviationAcountActivity())
                    }
                }
                // Leaves the method so the error toast below runs only when a check has failed.
                return
            }


        }
        showErrorToast(errorMessageId)

    }
    fun onGetCountries(){
        // The dialog is shown before the fetch and hidden whatever it returns; a null result
        // leaves the country dropdown without an adapter.
        showProgressDialog()
        scope.launch {
            val countries = generalRepositry.getCountries()
            hideProgressDialog()
            if (countries != null) {
                onSetCountries(countries)
            }

        }
    }

    fun onSetCities(country: Country?){
        // The click position indexes country.cities, so these labels must be in the same order as
        // that list.
        val cities = country?.onGetCities() as List<String?>
        val adapter =
            ArrayAdapter(
                this, // Context
                R.layout.dropdown_menu_popup_item,
                cities
            )

        sp_cities.setAdapter(adapter)
        sp_cities.setOnItemClickListener { parent, view, position, id ->
            onPrintLog(position.toString() +"")
            mCityModel= country?.cities?.get(position)
        }
    }
    /**
     * Set by the country dropdown and reset to null by each new country pick; the register checks
     * reject null.
     */
    var mCountryModel:Country? =null
    var mCityModel:Country? =null
    fun onSetCountries(model: CountryModel?){
        val countries = model?.onGetCountry() as List<String?>
        val adapter =
            ArrayAdapter(
                this, // Context
                R.layout.dropdown_menu_popup_item,
                countries
            )

        filled_exposed_dropdown.setAdapter(adapter)
        filled_exposed_dropdown.setOnItemClickListener { parent, view, position, id ->
            onPrintLog(position.toString() +"")
            // The position indexes model.countries, so the labels from onGetCountry must keep that
            // list's order.
            mCountryModel = model?.countries?.get(position)
            // Choosing a country swaps in a new city adapter and clears the city picked under an
            // earlier country, so a city of the new country must be chosen.
            mCityModel = null
            sp_cities.setText("", false)
            onSetCities(mCountryModel)
        }
    }


}
