/*
 * Offers the login screen's sign-in choices: guest entry, phone login, registration, password
 * reset, and social sign-in through Facebook or Google. onContentReady sends the buttons' clicks
 * to onClick, builds the Google client and the Facebook callback manager, and loads the country
 * list, whose first entry is kept in Cash. Both social flows come back through onActivityResult
 * and end in onSocialLogin with a name, an email and an id. onSocialLogin posts these with the
 * device id, stores the returned session in preferancesHelper, and opens the home screen or the
 * extra-profile screen depending on whether terms were agreed.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.getAuthRepositry
import com.brareto.sa.Network.Extentions.getGeneralRepositry
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getUserSettting
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.local.Cash
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

import org.json.JSONObject

class ActivityLoginType : ParentActivity() {

    /**
     * Built in onInitGoogleClient and null until onContentReady runs; signIn takes its sign-in
     * intent from here.
     */
    var googleSignInClient: GoogleSignInClient? = null
    /**
     * First country of the list loaded by onGetCountries, also copied into Cash.mCityModel.
     */
    var mCountryModel: Country? = null
    /**
     * Created in onInitFacebook and registered with LoginManager; onActivityResult must forward
     * results to it, or the Facebook callback never fires.
     */
    var callbackManager: CallbackManager? = null

    override fun shouldHideKeyboard() = true


    override fun onContentReady() {
        // Clears any Facebook session from an earlier run, so the Facebook button starts a new
        // login instead of reusing a stored token.
        LoginManager.getInstance().logOut()
        val btnVisitor:TextView = findViewById(R.id.btn_visitor)

        val btnGoogle:MaterialButton = findViewById(R.id.btn_google)

        val btnLogin:MaterialButton = findViewById(R.id.btn_login)

        val btnFacebook:MaterialButton = findViewById(R.id.btn_facebook)



        // Each listed view sends its clicks to onClick, which tells them apart by comparing
        // against fresh findViewById results.
        onSetActionToView(*arrayOf<View>(btnVisitor, btnGoogle, btnLogin, btnFacebook, findViewById(R.id.tv_register), findViewById(R.id.tv_forget_password)))
        // The Google client and the Facebook callback are set up here, before a button press can
        // start either flow.
        onInitGoogleClient()
        onInitFacebook()
        onGetCountries()
    }

    override fun shouldConfigureToolbar(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_signin


    /**
     * Both social flows return here. Facebook results go to callbackManager first, which
     * dispatches to the callback registered in onInitFacebook. Only the Google request code is
     * parsed as a Google sign-in result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (callbackManager != null)
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.PermissionCode.GOOGLE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun onInitFacebook() {
        callbackManager = CallbackManager.Factory.create()
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                Log.d("Success", "$loginResult")
                Log.i("token", "${loginResult?.accessToken}")
                onGetFaceBookData(loginResult?.accessToken)
            }

            override fun onCancel() {
                Toast.makeText(this@ActivityLoginType,"Login Cancel",Toast.LENGTH_LONG).show()
            }

            override fun onError(exception: FacebookException) {
                Toast.makeText(this@ActivityLoginType,exception.message,Toast.LENGTH_LONG).show()
                onPrintLog(exception.message)
                onPrintLog(exception.localizedMessage)
                onPrintLog(exception.cause?.message)
                // On an authorization error with a token still present, the error handler logs out
                // so that the next attempt starts without that token.
                if (exception is FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut()
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // Closes this activity and every one below it in the task, so Back leaves the app rather
        // than returning to an earlier screen.
        finishAffinity()
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onClick(v: View?) {
        // v is matched by equality against each looked-up view, and the first equal branch runs; a
        // view not listed falls through and nothing happens.
        when(v){
            findViewById<MaterialButton>(R.id.btn_login)-> onStartActivity(this,LoginWithPhoneActivity(),null)
            findViewById<TextView>(R.id.btn_visitor)->startActivity(Intent(this, HomeActivity::class.java))
            // Asks for the public profile and email permissions. The answer arrives via
            // onActivityResult and then the LoginManager callback.
            findViewById<MaterialButton>(R.id.btn_facebook)->LoginManager.getInstance().logInWithReadPermissions(this, listOf( "public_profile", "email"))
            findViewById<MaterialButton>(R.id.btn_google)->signIn()
            findViewById<TextView>(R.id.tv_register)->onStartActivity(this,ClientRegistrationActivity(),null)
            findViewById<TextView>(R.id.tv_forget_password)->onStartActivity(this,ActivityForgetPassword(),null)
        }

    }


    /**
     * Requests the user's own Graph profile with the given token. The fields parameter limits the
     * reply to names, email, id and picture. The callback joins the first and last names with one
     * space, so "A" and "B" give "A B", then passes the name, email and id to onSocialLogin.
     */
    fun onGetFaceBookData(accessToken: AccessToken?) {
        val request = GraphRequest.newMeRequest(accessToken, object : GraphRequest.GraphJSONObjectCallback {
            override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
                Log.v("LoginActivity", response.toString())

                val name = (response!!.jsonObject.get("first_name").toString() + " "
                        + response.jsonObject.get("last_name").toString())

                val email = response.jsonObject.get("email").toString()
                val id = response.jsonObject.get("id").toString()

                onSocialLogin(name, email, id)
            }
        })
        val parameters = Bundle()
        parameters.putString("fields", "first_name,last_name,email,id,picture")
        request.parameters = parameters
        // Runs off the calling thread; onCompleted is invoked once the response arrives.
        request.executeAsync()

    }

    /**
     * Shows a progress dialog, fetches the countries inside scope, hides the dialog, and passes a
     * non-null result to onSetCountries; a null result leaves mCountryModel unset.
     */
    fun onGetCountries() {
        showProgressDialog()
        scope.launch {
            val data = getGeneralRepositry().getCountries()
            hideProgressDialog()
            data?.let { it1 -> onSetCountries(it1) }
        }
    }


    /**
     * Expects a non-null model with at least one country, and keeps the first one as the selected
     * country both here and in Cash.
     */
    fun onSetCountries(model: CountryModel?) {
        val countriesList = model?.onGetCountry() as List<String?>
        val adapter = ArrayAdapter(this, R.layout.dropdown_menu_popup_item, countriesList)
        mCountryModel = model!!.countries[0]
        Cash.mCityModel = mCountryModel!!
    }


    /**
     * Adds email to the default sign-in options, so the returned account carries the email that
     * onSocialLogin needs.
     */
    private fun onInitGoogleClient() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.

        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Opens the Google account picker; the result returns to onActivityResult under
     * Constant.PermissionCode.GOOGLE.
     */
    private fun signIn() {
        val signInIntent = googleSignInClient?.signInIntent
        startActivityForResult(signInIntent, Constant.PermissionCode.GOOGLE)
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled. The exception is caught
     * and only logged, so the screen stays as it is. On success, the display name, email and id go
     * to onSocialLogin.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val userName = account?.displayName!!
            val userEmail = account.email!!
            val googleID = account.id
            onSocialLogin(userName, userEmail, googleID!!)
            Log.e(TAG, "Google sign in success : $account")

        } catch (e: ApiException) {
            Log.e(TAG, "Google sign in failed")
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
            Util.onPrintLog(e)
        }
    }

    /**
     * Sends the social identity to the auth repository inside scope, together with the device id
     * from the user settings, and shows the progress dialog while the request runs.
     */
    fun onSocialLogin(
        name: String,

        email: String,

        id: String
    ) {
        scope.launch {
            showProgressDialog()
            val data = getAuthRepositry().onSocialLogin(name, email, id, getUserSettting().device_Id)

            hideProgressDialog()
            // On a null reply only the dialog is hidden. Otherwise the token, user data, Google
            // key and time zone are stored before navigating.
            data?.let {
                preferancesHelper.setUserAuthToken(it.token!!)
                preferancesHelper.setUserData(it)
                preferancesHelper.setGoogleKey(it.google_key)
                preferancesHelper.setTimeZone(it.time_zone)

                // Category mode is turned on only when ui_type is exactly "categories".
                preferancesHelper.setCategory(it.ui_type=="categories")

                // terms_agreed is compared as the string "true". If it matches, the user is marked
                // logged in and sent home. Otherwise this screen finishes and
                // AdditionProfileActivity opens with the email and name in the bundle under the
                // keys "email" and "name".
                when {
                    it.terms_agreed== "true" -> {
                        preferancesHelper.setLoginStatus(true)
                        startBaseActivity(this@ActivityLoginType,HomeActivity())
                    }
                    else -> {
                        finish()
                        val bundle = Bundle()
                        bundle.putString("email", email)
                        bundle.putString("name", name)
                        onStartActivity(this@ActivityLoginType,AdditionProfileActivity(),bundle)
                    }
                }


            }

        }
    }

}
