/*
 * Singleton holding shared in-memory state for reading and writing across screens, such as user
 * type, settings, addresses and the current order tab; nothing here persists it.
 */
package com.brareto.sa.data.local

import androidx.lifecycle.MutableLiveData
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.UserData.UserSetting

object Cash {

    var mCityModel: Country? =null
    /**
     * Reads isProvider, which is true by default, so it returns the provider type until something
     * sets isProvider to false.
     */
    fun onGetUserType():String{
        return if(isProvider)
            Constant.UserType.provider else Constant.UserType.customer
    }
    var isProvider:Boolean = true
    var isOrder:Boolean = false
    var mAddressesData: List<AddresseModel>? =null
    var userSetting: UserSetting? =null
    var mIntroList: List<IntroModel>? =null

    var deleveryPrice:String = ""
    var mCurrentOrderTaps = MutableLiveData<Int>()


}
