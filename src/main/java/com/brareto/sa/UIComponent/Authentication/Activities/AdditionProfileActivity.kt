/*
 * Collects extra profile details: a name and email, which may be prefilled from the "name" and
 * "email" intent extras, a city from a dropdown fed by cached country data, a gender from a string
 * array, and an optional avatar image. Tapping the image asks for storage permission, and once it
 * is granted an image picker opens whose result becomes a multipart "avatar" part and a preview.
 * Tapping accept checks the name, city and gender in that order, sends everything through the user
 * repository in a coroutine, stores the returned user with the login flag and opens the home
 * screen. The gender, mCityModel and part fields carry the user's choices from the listeners to
 * the upload.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Permissions.onStartStoragePermission
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.local.Cash
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class AdditionProfileActivity : ParentActivity() {

    override fun shouldHideKeyboard(): Boolean {
        return true
    }

    /**
     * Both dropdowns are filled before the click handlers are attached, and each intent extra
     * fills its field only when present, so a missing extra leaves that field as the layout set
     * it.
     */
    override fun onContentReady() {
        setToolbarTitle(getString(com.brareto.sa.R.string.addition_info))
        onSetCities(Cash.mCityModel)
        onSetGender()
        val view = findViewById<CircleImageView>(com.brareto.sa.R.id.edit_image)
        val button = findViewById<MaterialButton>(com.brareto.sa.R.id.btn_accept)
        // Both views share this activity as their click handler, and onClick tells them apart by
        // comparing the clicked view with the same findViewById lookups.
        onSetActionToView(view, button)

        val name = intent.getStringExtra("name")
        val email = intent.getStringExtra("email")

        if (name != null) {
            findViewById<TextInputLayout>(com.brareto.sa.R.id.edit_name).editText?.setText(name)
        }

        if (email != null) {
            findViewById<TextInputLayout>(com.brareto.sa.R.id.et_email).editText?.setText(email)
        }
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return  false
    }

    override fun getLayoutId(): Int {
        return com.brareto.sa.R.layout.activity_adition_info
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Only a successful picker result sent under the STORAGE code is handled. The content URI
        // is turned into a file path so one file can be both uploaded and previewed. A
        // FileNotFoundException is only printed, so part and the preview keep their earlier
        // values.
        if (reqCode == Constant.PermissionCode.STORAGE && resultCode == Activity.RESULT_OK) {
            try {
                val imageUri = data!!.data
                val file = File(ImageUtils.getRealPathFromURI(this, imageUri))
                part = onPrepareImagePart("avatar", file.path)
                loadImageFromUri(findViewById(com.brareto.sa.R.id.edit_image), file.path)

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against each looked-up view in turn, and a click on any
        // other view does nothing.
        when (v) {
            findViewById<CircleImageView>(com.brareto.sa.R.id.edit_image) -> {
                onStartStoragePermission(this)
            }
            findViewById<MaterialButton>(com.brareto.sa.R.id.btn_accept) -> {
                UpdateUserData()
            }
        }
    }

    override fun onRequestPermissionsResult(
        permsRequestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (permsRequestCode) {
            100 -> {
                // The image picker opens only when the storage permission was granted.
                val readExternal = grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (readExternal) {
                    // The picker accepts any image type, and its result comes back to
                    // onActivityResult under the STORAGE request code.
                    val openPictureIntent = Intent(Intent.ACTION_PICK)
                    openPictureIntent.type = "image/*"
                    startActivityForResult(openPictureIntent, Constant.PermissionCode.STORAGE)
                }
            }

        }
    }

    /**
     * The listener maps a tapped position straight into country.cities, so that list must follow
     * the same order as onGetCities(). For example, tapping the third entry selects
     * country.cities[2].
     */
    fun onSetCities(country : Country?){
        val cities  = country?.onGetCities() as List<String?>
        val adapter =
            ArrayAdapter<String>(this, com.brareto.sa.R.layout.dropdown_menu_popup_item, cities)
        findViewById<AutoCompleteTextView>(com.brareto.sa.R.id.sp_cities).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(com.brareto.sa.R.id.sp_cities).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onPrintLog("" + position)
                    // The chosen entry is kept as a Country object, and its id is later sent as
                    // the city value.
                    mCityModel = country.cities[position]
                }
            }

    }
    fun onSetGender(){
        val genders  = resources.getStringArray(com.brareto.sa.R.array.arr_gender)
        val adapter =
            ArrayAdapter<String>(this, com.brareto.sa.R.layout.dropdown_menu_popup_item, genders!!)
        findViewById<AutoCompleteTextView>(com.brareto.sa.R.id.sp_gender).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(com.brareto.sa.R.id.sp_gender).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onPrintLog("" + position)
                    // Position 0 maps to "male" and every other position maps to "female", so the
                    // first entry in arr_gender must be the male option.
                    gender = if (position == 0){
                        "male"
                    }else{
                        "female"
                    }
                }
            }

    }
    /**
     * These fields are set only by the item-click listeners and the picker result. Text typed into
     * a dropdown without picking an item leaves gender and mCityModel null, which blocks
     * submission.
     */
    var gender :String ? = null
    var mCityModel : Country? = null
    var part: MultipartBody.Part? = null


    /**
     * Only the first failing check shows a toast. For example, an empty name together with no city
     * shows only the name message. The method returns true only when all three checks pass.
     */
    fun onValidateInputs(): Boolean {
        if (findViewById<TextInputLayout>(com.brareto.sa.R.id.edit_name)?.getTextValue() == "") {
            showErrorToast(getString(com.brareto.sa.R.string.message_chk_name))
        } else if (mCityModel == null) {
            showErrorToast(getString(com.brareto.sa.R.string.message_chk_city))

        }   else if (gender == null) {
            showErrorToast(getString(com.brareto.sa.R.string.message_chk_gender))

        }   else {
            return true
        }
        return false
    }

    private fun UpdateUserData() {
        if (onValidateInputs()) {
            // The progress dialog is hidden as soon as onUpdateProfile returns. A null user keeps
            // the person on this screen and saves nothing.
            scope.launch(Dispatchers.Main) {

                showProgressDialog()
                // The city id and the gender are sent as strings built by concatenation.
                // Validation has already made sure both are set, and part goes through unchanged
                // whether or not an image was picked.
                val user = userRepositry.onUpdateProfile(
                    findViewById<TextInputLayout>(com.brareto.sa.R.id.edit_name).getTextValue(),
                    findViewById<TextInputLayout>(com.brareto.sa.R.id.et_email).getTextValue(),
                    "" + mCityModel?.id,
                    "" + gender,
                    part,

                )
                hideProgressDialog()
                if (user != null) {


                    // The returned user and the logged-in flag are stored before HomeActivity is
                    // started.
                    preferancesHelper.userData = user
                    preferancesHelper.loginStatus = true
                    startBaseActivity(this@AdditionProfileActivity, HomeActivity())

                }

            }
        }
    }
}
