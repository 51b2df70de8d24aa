/*
 * Drives the sign-in screens under Robolectric against the local backend started by AppTestBase,
 * launching each activity, tapping its views and following the intents it starts. Tests share only
 * the backend and the app's preferences, so each one uses a new random phone number to get an
 * account no earlier test has touched. The click helper idles the main looper after each tap so
 * handlers, toasts and started intents exist before any assertion. The opened helper takes the
 * next started intent and relaunches its target with that same intent, carrying its extras.
 * Activation, registration and reset read the code the backend issued for a phone through
 * backend.activationCode.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Authentication.Activities.ActiviationAcountActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityForgetPassword
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Authentication.Activities.AdditionProfileActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ClientRegistrationActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ConfirmationCodeActivity
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.UIComponent.Settings.Activities.UsageTermsAndConditionsActivity
import com.brareto.sa.data.local.Cash
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Start, language, intro, sign-in method, social and phone login, activation, profile, registration, password reset. */
class AuthJobsTest : AppTestBase() {
    /**
     * A "5" followed by eight random digits, e.g. "512345678"; the random part keeps tests from
     * reusing an account that other tests registered on the same backend.
     */
    private fun freshPhone() = "5" + (10000000..99999999).random()

    /**
     * The non-null assertion makes a wrong or absent id fail at the lookup instead of at a later
     * call on null.
     */
    private fun <V : View> Activity.view(id: Int): V = findViewById<V>(id)!!

    /**
     * Idling after performClick runs what the click handler posted, so toasts, errors and started
     * intents are in place for the next line.
     */
    private fun click(a: Activity, id: Int) {
        a.view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets the text directly, with no key events and no looper run.
     */
    private fun type(a: Activity, id: Int, text: String) = a.view<EditText>(id).setText(text)

    /** Picks entry [pos] of a dropdown the way a tap on its list does. */
    private fun pick(a: Activity, id: Int, pos: Int) {
        // The adapter is filled from a network reply, so the wait needs it both set and long
        // enough to hold index pos.
        val v = a.view<AutoCompleteTextView>(id)
        waitUntil { v.adapter != null && v.adapter.count > pos }
        // Calls the listener as a tap would, but with null parent and view, so only the position
        // and id reach it.
        v.onItemClickListener.onItemClick(null, null, pos, pos.toLong())
    }

    /** Waits for the app to start an activity, checks it is [cls] and opens it with the app's intent. */
    private fun <T : Activity> opened(cls: Class<T>): T {
        // nextStarted takes the intent off Robolectric's queue, so the lambda keeps it; a second
        // call would get the following intent or null.
        var next: Intent? = null
        waitUntil { nextStarted().also { next = it } != null }
        // The started intent must target cls; relaunching with that intent gives the new screen
        // the extras the app put in it.
        assertEquals(cls.name, next!!.component!!.className)
        return launch(cls, next)
    }

    /**
     * Compares the latest toast with the resource text in the current locale, English unless a
     * test switches it.
     */
    private fun toast(id: Int) = assertEquals(app().getString(id), ShadowToast.getTextOfLatestToast())

    /** English screens, so the texts the screens show match the application's strings. */
    @Before
    fun english() = prefs.setLanguage("en")

    private fun app() = org.robolectric.RuntimeEnvironment.getApplication()

    @Test
    fun languageLoadsIntroSlidesThenSignInMethod() {
        // Choosing Arabic stores "ar" in the preferences, replacing the English set before each
        // test, and moves to the intro slides.
        click(launch(ActivityLangauge::class.java), R.id.btn_arabic)
        val tutorial = opened(MaterialTutorialActivity::class.java)
        assertEquals("ar", prefs.language)
        assertTrue(visibleTexts(tutorial.window.decorView).contains("Ask for anything"))
        // Each next tap advances one slide; a second tap after the last slide checked moves on to
        // the sign-in method screen.
        click(tutorial, R.id.btn_tutorial_next)
        assertTrue(visibleTexts(tutorial.window.decorView).contains("Choose a delegate"))
        click(tutorial, R.id.btn_tutorial_next)
        // In Arabic, the sign-in screen's texts and the toasts are the Arabic strings.
        val signIn = opened(ActivityLoginType::class.java)
        // Compares against an Arabic literal, so changing that Arabic resource text breaks this
        // assertion.
        assertEquals("الدخول برقم الجوال", signIn.view<TextView>(R.id.btn_login).text.toString())
        // An empty phone number is rejected with a toast, here in Arabic.
        click(launch(LoginWithPhoneActivity::class.java), R.id.btn_register)
        assertEquals("أدخل رقم الجوال", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signInMethodOpensPhoneLoginOrGuestHome() {
        // Clearing the cached country first means the wait below can only pass once this screen
        // has loaded the country again.
        Cash.mCityModel = null
        val screen = launch(ActivityLoginType::class.java)
        waitUntil { Cash.mCityModel?.iso == "SA" }
        click(screen, R.id.btn_login)
        opened(LoginWithPhoneActivity::class.java)
        // The first screen is still alive after the phone login opened, so its visitor button can
        // be tapped too.
        click(screen, R.id.btn_visitor)
        opened(HomeActivity::class.java)
        // Guests reach Home without the login flag being set.
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun googleNewUserCompletesProfileFacebookKnownUserGoesHome() {
        val email = "u${freshPhone()}@mail.example"
        // The fake Google account carries the name and email the profile screen is expected to
        // prefill.
        GoogleSignIn.setTestAccount(GoogleSignInAccount("g" + email, email, "Sara Ali"))
        val screen = launch(ActivityLoginType::class.java)
        click(screen, R.id.btn_google)
        // Answers the sign-in intent the Google button started with RESULT_OK and an empty intent,
        // so the account comes from the test account set above.
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, Intent())
        val profile = opened(AdditionProfileActivity::class.java)
        assertEquals("Sara Ali", profile.view<TextInputLayout>(R.id.edit_name).editText!!.text.toString())
        assertEquals(email, profile.view<TextInputLayout>(R.id.et_email).editText!!.text.toString())
        // Cleared so later tests see no Google account.
        GoogleSignIn.setTestAccount(null)

        // The account agrees to the terms (profile saved), then signs in again with Facebook under the same email.
        assertNotNull(runBlocking { userRepositry.onUpdateProfile("Sara Ali", email, "11", "female", null) })
        // The Facebook id is prefixed with "f" and the email is the one just saved, so the backend
        // finds the existing account and the app goes to Home.
        LoginManager.setTestAccount(JSONObject(mapOf("id" to "f$email", "first_name" to "Sara", "last_name" to "Ali", "email" to email)))
        // The finally clears the Facebook test account even when an assertion fails.
        try {
            click(launch(ActivityLoginType::class.java), R.id.btn_facebook)
            opened(HomeActivity::class.java)
            assertTrue(prefs.loginStatus)
        } finally {
            LoginManager.setTestAccount(null)
        }
    }

    @Test
    fun phoneLoginSendsCodeAndOpensActivation() {
        val screen = launch(LoginWithPhoneActivity::class.java)
        // No phone number yet, so the check-phone toast appears.
        click(screen, R.id.btn_register)
        toast(R.string.message_chk_phone)
        val phone = freshPhone()
        type(screen, R.id.et_phone_no, phone)
        // With a number but no country chosen, the screen shows the country-key toast and neither
        // asks the backend for a code nor starts an activity.
        click(screen, R.id.btn_register)
        toast(R.string.message_chk_key)
        assertNull(backend.activationCode(phone))
        assertNull(nextStarted())

        // Choosing the first country lets the same tap send the number; the backend then holds a
        // code for it.
        pick(screen, R.id.filled_exposed_dropdown, 0)
        click(screen, R.id.btn_register)
        opened(ActiviationAcountActivity::class.java)
        assertNotNull(backend.activationCode(phone))

        // The terms link is on the phone screen; its page loads over the network, hence the wait
        // for its text.
        click(screen, R.id.tv_usage)
        val terms = opened(UsageTermsAndConditionsActivity::class.java)
        waitUntil { visibleTexts(terms.window.decorView).any { it.startsWith("Pay the delegate") } }
    }

    @Test
    fun activationAfterResendOpensProfileCompletion() {
        val phone = freshPhone()
        // Stores the token from the phone-login call, which the activation screen uses for this
        // phone.
        prefs.setUserAuthToken(runBlocking { authRepositry.onMobilePhone(phone, "SA", "device") }!!.token!!)
        val screen = launch(ActiviationAcountActivity::class.java)
        // Saving an empty code gives both a toast and an error on the code field.
        click(screen, R.id.btn_save)
        toast(R.string.error_code)
        assertEquals(app().getString(R.string.error_code), screen.view<EditText>(R.id.et_code).error)

        // Moving the looper clock two minutes forward lets the resend countdown end, after which
        // the resend link is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        val resend = screen.view<TextView>(R.id.mResend_code)
        assertTrue(resend.isShown)
        click(screen, R.id.mResend_code)
        // The link hides once the resend request has been handled, then the sent-confirmation
        // toast follows.
        waitUntil { !resend.isShown }
        toast(R.string.toast_confirm_send)

        // Reads the code after the resend, so it is whatever the backend holds for the phone at
        // that point.
        type(screen, R.id.et_code, backend.activationCode(phone))
        click(screen, R.id.btn_save)
        opened(AdditionProfileActivity::class.java)
    }

    @Test
    fun profileCompletionWithAvatarOpensHome() {
        signIn(freshPhone())
        // Clears the login flag that signIn set, so only a completed profile can set it again.
        prefs.setLoginStatus(false)
        // The city dropdown needs a cached country, here the first one the backend lists.
        Cash.mCityModel = runBlocking { generalRepositry.getCountries() }!!.countries[0]
        val screen = launch(AdditionProfileActivity::class.java)
        click(screen, R.id.btn_accept)
        toast(R.string.message_chk_name)

        screen.view<TextInputLayout>(R.id.edit_name).editText!!.setText("Omar")
        pick(screen, R.id.sp_cities, 1)
        pick(screen, R.id.sp_gender, 0)
        // The avatar tap asks for a permission first; passing 0, PERMISSION_GRANTED, lets the
        // screen start the image picker.
        click(screen, R.id.edit_image)
        val ask = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(0))
        val picker = nextStarted()!!
        // A three-byte temporary file is enough for the picker result; its file URI is returned as
        // the chosen image.
        val image = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        click(screen, R.id.btn_accept)
        opened(HomeActivity::class.java)
        assertTrue(prefs.loginStatus)
        val user = prefs.userData!!
        assertEquals("Omar", user.name)
        // The saved avatar must point at an uploaded file, so the upload ran before the profile
        // was saved.
        assertTrue(user.avatar!!.contains("chatuploads"))
    }

    @Test
    fun registrationFromSignInMethodOpensActivation() {
        click(launch(ActivityLoginType::class.java), R.id.tv_register)
        val screen = opened(ClientRegistrationActivity::class.java)
        click(screen, R.id.btn_register)
        toast(R.string.message_chk_name)

        val phone = freshPhone()
        type(screen, R.id.et_name, "Huda")
        type(screen, R.id.et_phone_no, phone)
        // Country index 1 fills the city list with that country's cities, from which the first is
        // picked.
        pick(screen, R.id.filled_exposed_dropdown, 1)
        pick(screen, R.id.sp_cities, 0)
        type(screen, R.id.et_password, "secret1")
        type(screen, R.id.et_email, "huda@mail.example")
        // Another country drops the city picked under the first one.
        pick(screen, R.id.filled_exposed_dropdown, 0)
        click(screen, R.id.btn_register)
        // After the country switch the earlier city no longer counts, so registration stops with
        // the city toast until a city is picked again.
        toast(R.string.message_chk_city)
        pick(screen, R.id.sp_cities, 0)
        click(screen, R.id.btn_register)
        opened(ActiviationAcountActivity::class.java)
        assertNotNull(backend.activationCode(phone))
        // "Have an account" goes back to the sign-in screen.
        click(screen, R.id.txt_have_account)
        // This screen finishes itself instead of starting a new sign-in screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun forgottenPasswordResetWithCodeThenPhoneLogin() {
        val phone = freshPhone()
        // Registers the phone first so the reset has an account to work on.
        signIn(phone)
        click(launch(ActivityLoginType::class.java), R.id.tv_forget_password)
        val screen = opened(ActivityForgetPassword::class.java)
        click(screen, R.id.btn_send)
        toast(R.string.message_chk_phone)
        type(screen, R.id.et_phone_no, phone)
        click(screen, R.id.btn_send)
        val confirm = opened(ConfirmationCodeActivity::class.java)

        type(confirm, R.id.et_confirmation_code, backend.activationCode(phone))
        type(confirm, R.id.et_password, "newpass1")
        type(confirm, R.id.et_confirm_password, "newpass2")
        click(confirm, R.id.btn_confirm)
        // Mismatched passwords are reported as an error on the first password field, not with a
        // toast.
        assertEquals(app().getString(R.string.password_not_match), confirm.view<EditText>(R.id.et_password).error)
        type(confirm, R.id.et_confirm_password, "newpass1")
        click(confirm, R.id.btn_confirm)
        // After a successful reset the app opens phone login and shows the changed-password toast.
        opened(LoginWithPhoneActivity::class.java)
        toast(R.string.msg_succ_passswrod_change)
        // A non-null login reply with the new password shows the backend stored it.
        assertNotNull(runBlocking { authRepositry.login(phone, "newpass1", "device") })
    }
}
