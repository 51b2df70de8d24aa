/*
 * Signs a user in by phone number and country. On content ready it fetches the country list in a
 * coroutine and fills the dropdown. Picking an item stores that country in mCountryModel and in
 * Cash.mCityModel. The register button needs a non-empty number and a chosen country; it sends
 * both with the device id, and on a non-null reply it saves the token, user data and google key
 * before opening the activation screen.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.annotation.RequiresApi
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.getAuthRepositry
import com.brareto.sa.Network.Extentions.getGeneralRepositry
import com.brareto.sa.UIComponent.Settings.Activities.UsageTermsAndConditionsActivity
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.getUserSettting
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_loginwith_phone.*
import kotlinx.coroutines.launch

class LoginWithPhoneActivity : ParentActivity(){

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.confirm_phone))
        onGetCountries()
    }
    override fun shouldConfigureToolbar(): Boolean {
        return true
    }
   override fun isFullScreen(): Boolean {
    return false
   }
    override fun getLayoutId(): Int {
        return R.layout.activity_loginwith_phone
    }

    override fun onClick(p0: View?) {

    }
    @OnClick(R.id.btn_register)
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    internal fun onBtnRegisterClick(){
        // An empty number stops here with a toast, before the country check or any network call.
        if (et_phone_no.getTextValue() == "")
            showErrorToast(R.string.message_chk_phone)
        else {
            if (mCountryModel!=null)
                scope.launch{
                    showProgressDialog()
                    // The country's iso is passed as text through a string template, alongside the
                    // typed number and the stored device id.
                    val data = getAuthRepositry().onMobilePhone(et_phone_no.getTextValue(),"${mCountryModel?.iso}",getUserSettting().device_Id)
                    // The dialog is hidden before the null check, so it also closes when the
                    // request returns nothing.
                    hideProgressDialog()
                    if (data!=null) {
                        // The token is force-unwrapped, so a reply without one throws before
                        // anything is saved.
                        preferancesHelper.setUserAuthToken(data.token!!)
                        preferancesHelper.setUserData(data)
                        preferancesHelper.setGoogleKey(data.google_key)
                        onStartActivity(ActiviationAcountActivity(), null)                    }

                }
            else{
                showErrorToast(R.string.message_chk_key)
            }

        }


    }
    @OnClick(R.id.tv_usage)
    internal fun onClick(){
        onStartActivity(UsageTermsAndConditionsActivity(), null)
    }
    /**
     * Stays null until the user picks a dropdown item, so registering shows message_chk_key until
     * then.
     */
    var mCountryModel: Country?=null
    fun onSetCountries(countryModel : CountryModel?){
        val  listCountry = countryModel?.onGetCountry() as List<String?>
        val adapter = ArrayAdapter(this , R.layout.dropdown_menu_popup_item, listCountry)
        filled_exposed_dropdown.setAdapter(adapter)
        filled_exposed_dropdown.onItemClickListener =
            object : AdapterView.OnItemClickListener{
                override fun onItemClick(
                    p0: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    onPrintLog("$position")
                    // The tapped position indexes countries directly, so the strings from
                    // onGetCountry must be in the same order.
                    mCountryModel = countryModel!!.countries[position]
                    Cash.mCityModel = mCountryModel
                }

            }
    }

    fun onGetCountries(){
        showProgressDialog()
        scope.launch {
            val data = getGeneralRepositry().getCountries()
            hideProgressDialog()
            // A null result leaves the dropdown empty, so no country can be chosen.
            if (data!=null){
                onSetCountries(data)
            }
        }


    }



}
