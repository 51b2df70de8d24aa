/*
 * Edits the user's name, email and avatar, starting from the stored user data. Tapping the image
 * asks for storage permission. If it is granted, an image picker opens, and the picked file
 * becomes the "avatar" multipart part and is shown as a preview. Accept validates the fields and
 * sends them to the profile update call. A non-null response replaces the stored user data and
 * shows a success toast. The change-password link opens its own screen.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.annotation.RequiresApi

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.isValidEmail
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Permissions.onStartStoragePermission
import com.brareto.sa.Utils.Utilities.ImageUtils

import java.io.File
import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class EditProfileActivity : ParentActivity() {

    /**
     * Stays null until an image is picked and is then sent with the next update. Picking again
     * replaces it.
     */
    var part: MultipartBody.Part? =null
    override fun shouldHideKeyboard() = true
    override fun onContentReady() {
        setToolbarTitle(getString(R.string.edit_profile))
        edit_image.loadImageFromUrl(preferancesHelper.userData?.avatar)
        edit_name.editText?.setText(preferancesHelper.userData?.name)
        et_email.editText?.setText(preferancesHelper.userData?.email)
        // These three views are the ones handled in onClick.
        onSetActionToView(tv_change_password ,edit_image ,btn_accept)
    }

    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_edit_profile

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // STORAGE is the request code used to start the picker below, so only picker results get
        // here. A cancelled pick is not RESULT_OK and leaves part as it was.
        if (reqCode == Constant.PermissionCode.STORAGE && resultCode == Activity.RESULT_OK) {
            try {

                val imageUri = data!!.data
                // The picked content URI is turned into a file path, which the multipart part and
                // the preview both use.
                val file = File(ImageUtils.getRealPathFromURI(this,imageUri))

                part = onPrepareImagePart("avatar" ,file.path)
                edit_image.loadImageFromUri(file.path)


            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }

    }

        override fun onClick(v: View?) {
        // v is compared with each view, and only a match runs its branch.
        when(v){
            edit_image ->{
                onStartStoragePermission(this )

            }
            tv_change_password ->{
                onStartActivity(ChangePasswordActivity(), null)

            }
            btn_accept ->{
                UpdateUserData()

            }
        }
    }

    override fun onRequestPermissionsResult(permsRequestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (permsRequestCode) {
            // This code must match the request code used by onStartStoragePermission; the picker
            // opens only when the permission was granted.
            100 -> {

                // grantResults can be empty if the request was interrupted. Only the first result
                // is checked.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)  {

                    // The picker's result comes back to onActivityResult under the STORAGE code.
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, Constant.PermissionCode.STORAGE)
                }
            }
        }
    }


    /**
     * Nothing is sent unless validation passes. The progress dialog is hidden once the call
     * returns, and a null response shows no message here.
     */
    private fun UpdateUserData() {
        if (onValidateInputs()){
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // The third and fourth arguments are sent as empty strings. The avatar part is
                // null unless an image was picked.
                val data = userRepositry.onUpdateProfile(
                    edit_name.getTextValue(),
                    et_email.getTextValue(),
                    "",
                    "",
                    part
                )
                hideProgressDialog()
                data?.let {
                    // Storing the returned user means the next onContentReady fills the form with
                    // the saved values.
                    preferancesHelper.userData = it
                    showSuccesToast(getString(R.string.msg_profile_update ))
                }
            }
        }
    }

    /**
     * The checks run in order: empty name, empty email, then email format. The first one that
     * fails shows its toast and gives false. For example, name "abc" with email "abc@" passes the
     * first two checks and fails the format check with message_chk_email.
     */
    fun onValidateInputs() =
        if (edit_name?.getTextValue() == "") {
            showErrorToast(R.string.message_chk_name)
            false
        } else
        if (et_email?.getTextValue() == "") {
            showErrorToast(R.string.message_chk_email)
            false
        } else
        if (!isValidEmail(et_email?.getTextValue())) {
            showErrorToast(R.string.message_chk_email)
            false
        }
        else {
            true
        }
}
