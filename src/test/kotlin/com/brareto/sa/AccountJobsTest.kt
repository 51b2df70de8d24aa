/*
 * Drives the account screens end to end under Robolectric against a test backend: each test
 * prepares data through the repositories, launches real activities and taps views, then checks
 * both the screen and what the server now returns. Robolectric only records started intents, so
 * started() waits for one on the shadow application and open() launches its class with the same
 * intent; home(), settings() and tap() chain screen to screen this way. Fixed accounts are shared
 * across tests, with 500000002 placing orders and 500000001 bidding on them, while fresh() gives a
 * new number where a clean account matters.
 */
package com.brareto.sa

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alremex.sa.FCM.MyFirebaseMessagingService
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMainPlaces
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Home.Fragments.ProfileFragment
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.UIComponent.Settings.Activities.LanguageSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** Notifications and push, profile, wallet, settings, language, tickets and the information pages (issue 11, J46-J58). */
class AccountJobsTest : AppTestBase() {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Nine digits starting with 5, like the fixed accounts; for example, 5 followed by 31415926
     * gives 531415926.
     */
    private fun fresh() = "5" + (10000000..99999999).random()
    /**
     * Runs the tasks already due on the main looper without moving its clock on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Fails the test right at the lookup when the id is absent from the activity's views.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    /**
     * Writes into the EditText that the TextInputLayout wraps; throws if it wraps none.
     */
    private fun Activity.fill(id: Int, text: String) = v<TextInputLayout>(id).editText!!.setText(text)

    /** The app's start as [phone], logged in: splash, then home. */
    private fun home(phone: String): HomeActivity {
        signIn(phone)
        launch(ActivitySplash::class.java)
        // Moves the main clock on three seconds so the splash has started its next screen, which
        // the cast below requires to be HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return open(nextStarted()!!) as HomeActivity
    }

    /** Launches the screen [intent] names. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** Taps [id] on [a] and returns what it starts. */
    private fun started(a: Activity, id: Int): Intent {
        a.v<View>(id).performClick()
        // The click may start its screen only after background work, so this polls instead of
        // reading the intent at once.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return nextStarted()!!
    }

    /** Taps [id] on [a] and opens the screen it starts. */
    private fun tap(a: Activity, id: Int): Activity = open(started(a, id))

    /** Home → profile tab → settings. */
    private fun settings(phone: String): SettingsActivity {
        val home = home(phone)
        home.v<View>(R.id.nav_profile).performClick()
        // Lets the tab switch run before bt_setting is looked up.
        idle()
        return tap(home, R.id.bt_setting) as SettingsActivity
    }

    private fun RecyclerView.row(position: Int): View {
        // A forced measure and layout at 1080 by 1920 binds the rows that fit, so their holders
        // exist; a position outside that area has no holder and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A store order by the client; every delegate is told of it ("newStoreOrder"). Returns the order id. */
    private fun storeOrder(): String = runBlocking {
        signIn("500000002")
        // The first argument names store 1; the result of the create call is only checked for
        // null.
        ordersRepository.onCreateOrder("1", null, null, null, null, null, null, null, "Home", 24.7, 46.7, "", 0.0, 0.0, "Two burgers", "cash", mutableListOf())!!
        signIn("500000001")
        // The order id comes from the delegate's first notification on page 1, which is expected
        // to be this order's newStoreOrder.
        userRepositry.onGetNotification(1)!!.first().data!!.order_id!!
    }

    @Test
    fun pushShowsItsNotificationAndTellsTheOpenChat() {
        val order = storeOrder()
        val conversation = runBlocking {
            // The delegate is still signed in from storeOrder, so it bids; then the client accepts
            // the first offer, and the answer carries the conversation id.
            delegateRepositry.onCreateOffer(order, "15", "24.7", "46.7")!!
            signIn("500000002")
            val bid = ordersRepository.onGetOffers(order)!!.first().id
            ordersRepository.onRespondOffer("$bid", "agree")!!.conversation.toString()
        }
        // English, so the push should show message_en rather than message_ar.
        prefs.language = "en"
        val chat = launch(ChatOrderActivity::class.java, Intent(app, ChatOrderActivity::class.java).putExtra(Constant.PassingKeys.MODEL, conversation))
        // The chat must have its conversation loaded before the push, because the assertions
        // expect the open chat to react.
        waitUntil { chat.model != null }
        // Calls the service directly with the data map that a push would carry.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(
            "title" to "Burger House", "message_en" to "The client cancelled the order", "message_ar" to "ألغى العميل الطلب",
            "key" to "cancelOrder", "conversation_id" to conversation)))
        idle()
        // ChatPresenter's receiver takes "cancelOrder" home.
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
        // The last posted notification is the one this push produced.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        assertEquals("The client cancelled the order", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        // Tapping it must reopen the chat with the conversation id as its extra.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ChatOrderActivity::class.java.name, opens.component!!.className)
        assertEquals(conversation, opens.getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun notificationOpensTheStoreOnItsWaitingOrdersAndDeletes() {
        storeOrder()
        val home = home("500000001")
        home.v<View>(R.id.nav_notifications).performClick()
        idle()
        val notes = home.supportFragmentManager.fragments.first { it is NotificationsFragment } as NotificationsFragment
        val list = notes.view!!.findViewById<RecyclerView>(R.id.recycler)!!
        // The list fills asynchronously, so the test waits before tapping row 0.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.row(0).performClick()
        val place = open(nextStarted()!!) as FragmentActivity
        waitUntil { place.supportFragmentManager.findFragmentById(R.id.make_order_frame) != null }
        // The store screen must open on its waiting-orders fragment.
        assertTrue(place.supportFragmentManager.findFragmentById(R.id.make_order_frame) is PlaceWaitingOrders)

        // Page 1 on the server is expected to match row 0 of the list.
        val first = runBlocking { userRepositry.onGetNotification(1)!!.first().id }
        list.row(0).findViewById<View>(R.id.iv_delete_notification)!!.performClick()
        waitUntil { notes.mModels!!.none { it.id == first } } // by id: scrolling may have loaded a next page
        // The deletion is checked on the server too, not only in the adapter.
        assertTrue(runBlocking { userRepositry.onGetNotification(1)!!.none { it.id == first } })
    }

    @Test
    fun notificationsLoadTheirNextPageOnScrolling() {
        val client = fresh()
        val order = runBlocking {
            signIn(client)
            // No store this time, so the fresh client has exactly one active order and single()
            // holds.
            ordersRepository.onCreateOrder(null, null, null, null, null, null, null, null, "Home", 24.7, 46.7, "1", 0.0, 0.0, "Tea", "cash", mutableListOf())!!
            ordersRepository.onGetActiveOrders()!!.single().id
        }
        // Twelve offers: twelve notifications, ten a page.
        runBlocking { signIn("500000001"); repeat(12) { delegateRepositry.onCreateOffer("$order", "${10 + it}", "24.7", "46.7")!! } }
        val home = home(client)
        home.v<View>(R.id.nav_notifications).performClick()
        idle()
        val notes = home.supportFragmentManager.fragments.first { it is NotificationsFragment } as NotificationsFragment
        val list = notes.view!!.findViewById<RecyclerView>(R.id.recycler)!!
        // The first page stops at ten until the list is scrolled.
        waitUntil { list.adapter?.itemCount == 10 }
        // Reaching index 9, the last loaded row, asks for the next page: 10 + 2 = 12 rows.
        list.scrollToPosition(9)
        waitUntil { list.adapter?.itemCount == 12 }
        // Distinct ids show that no page was appended twice.
        assertEquals(12, notes.mModels!!.map { it.id }.toSet().size)
    }

    @Test
    fun profileShowsTheUserAndTheirComments() {
        val phone = fresh()
        val user = signIn(phone)
        signIn("500000002")
        // The fixed client rates the new user 4 with a comment, which gives them exactly one
        // review.
        runBlocking { conversationRepositry.onRatUser(user.id, "4", "Quick and polite")!! }
        val home = home(phone)
        home.v<View>(R.id.nav_profile).performClick()
        waitUntil { home.findViewById<TextView>(R.id.mtotla_reviews)?.text == "1" }
        // A new account's balance is 0, shown with a tab before the currency text.
        assertEquals("0\t" + home.getString(R.string.sar), home.v<TextView>(R.id.mValue).text.toString())
        val comments = tap(home, R.id.ll_client_comments)
        val list = comments.v<RecyclerView>(R.id.recycler_list)
        waitUntil { list.adapter?.itemCount == 1 }
        assertTrue(visibleTexts(list.row(0)).contains("Quick and polite"))
    }

    @Test
    fun walletShowsTheBalanceAndOpensTheTopUpPage() {
        val phone = fresh()
        val user = signIn(phone)
        // The coupon is what makes the balance begin with 10 below.
        runBlocking { userRepositry.onAddCopoun("WELCOME10")!! }
        val home = home(phone)
        home.v<View>(R.id.nav_profile).performClick()
        idle()
        val wallet = tap(home, R.id.wallet_layout)
        waitUntil { wallet.v<TextView>(R.id.tv_mony).text.startsWith("10") }
        val page = tap(wallet, R.id.btn_charge_mony) as WebViewActivity
        // Built from the backend address, the current language and the user id.
        val url = "${backend.server()}/payment/android/${prefs.language}/${user.id}"
        assertEquals(url, shadowOf(page.v<WebView>(R.id.web_view)).lastLoadedUrl)
        // Fetches the same URL from the backend to check the page itself, which reads unpaid.
        assertTrue(URL(url).readText().contains("unpaid"))
    }

    @Test
    fun settingsSharesAndRatesTheApp() {
        val settings = settings("500000002")
        val share = started(settings, R.id.tv_share_app)
        // Sharing goes through a chooser, so the text sits in the intent wrapped as EXTRA_INTENT.
        assertEquals("Order anything from any store, delivered to your door",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        settings.v<View>(R.id.tv_rate_setting).performClick()
        // RateApp tries the market URI first, and that intent is the one recorded.
        assertEquals("market://details?id=" + app.packageName, nextStarted()!!.dataString)
    }

    @Test
    fun editProfileChecksTheEmailThenSaves() {
        val profile = tap(settings(fresh()), R.id.tv_edit_profile)
        profile.fill(R.id.edit_name, "Mona")
        // An address with nothing after @ is refused with a toast before any save, so the server's
        // email stays null.
        profile.fill(R.id.et_email, "mona@")
        profile.v<View>(R.id.btn_accept).performClick()
        assertEquals(app.getString(R.string.message_chk_email), ShadowToast.getTextOfLatestToast())
        assertNull(runBlocking { userRepositry.onGetProfileData()!!.email })

        profile.fill(R.id.et_email, "mona@example.org")
        profile.v<View>(R.id.btn_accept).performClick()
        // Saving is asynchronous, so the test waits for the success toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == profile.getString(R.string.msg_profile_update) }
        assertEquals("mona@example.org", runBlocking { userRepositry.onGetProfileData()!!.email })
        // The saved name also reaches the stored user data.
        assertEquals("Mona", prefs.userData!!.name)
    }

    @Test
    fun changePasswordChecksTheConfirmationThenChanges() {
        val phone = fresh()
        val change = tap(tap(settings(phone), R.id.tv_edit_profile), R.id.tv_change_password)
        change.fill(R.id.et_current_password, "none")
        change.fill(R.id.et_new_password, "secret1")
        change.fill(R.id.et_confirm_new_password, "secret2")
        // New and confirmation passwords that differ are caught on the form, so secret1 must not
        // log in yet.
        change.v<View>(R.id.btn_change_password).performClick()
        assertEquals(change.getString(R.string.password_not_match), change.v<TextInputLayout>(R.id.et_confirm_new_password).error)
        assertNull(runBlocking { authRepositry.login(phone, "secret1", "") })

        change.fill(R.id.et_confirm_new_password, "secret1")
        change.v<View>(R.id.btn_change_password).performClick()
        // The screen closes itself after a successful change.
        waitUntil { change.isFinishing }
        assertEquals(change.getString(R.string.msg_succ_passswrod_change), ShadowToast.getTextOfLatestToast())
        assertEquals(phone, runBlocking { authRepositry.login(phone, "secret1", "") }!!.phone)
    }

    @Test
    fun languageChangesOnlyWhenAnotherIsChosen() {
        val language = tap(settings("500000002"), R.id.tv_language_setting)
        // Confirming Arabic, the current language, starts nothing and keeps ar.
        language.v<View>(R.id.btn_confirm).performClick()
        idle()
        assertNull(nextStarted())
        assertEquals("ar", prefs.language)

        // Position 1 is English, as the assertions after the restart show; the short idle lets the
        // spinner report the selection.
        language.v<Spinner>(R.id.sp_language).setSelection(1, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        language.v<View>(R.id.btn_confirm).performClick()
        val restart = nextStarted()!!
        assertEquals(ActivitySplash::class.java.name, restart.component!!.className)
        // The restart clears the task, so no screen in the old language stays behind.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("en", prefs.language)

        // In English, confirming unchanged keeps English too, also after picking Arabic and then English again.
        val english = launch(LanguageSettingActivity::class.java)
        idle() // the spinner reports its first selection
        english.v<View>(R.id.btn_confirm).performClick()
        idle()
        assertNull(nextStarted())
        // Picking Arabic and then English again must count as unchanged.
        english.v<Spinner>(R.id.sp_language).setSelection(1, false)
        idle()
        english.v<Spinner>(R.id.sp_language).setSelection(0, false)
        idle()
        english.v<View>(R.id.btn_confirm).performClick()
        idle()
        assertNull(nextStarted())
        assertEquals("en", prefs.language)
    }

    @Test
    fun notificationSettingsAreSaved() {
        val screen = tap(settings(fresh()), R.id.tv_notification_setting)
        val newOrders = screen.v<Switch>(R.id.switch_new_orders)
        // The switch is filled from the server and starts on for a new account.
        waitUntil { newOrders.isChecked }
        newOrders.isChecked = false
        screen.v<View>(R.id.btn_save).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Settings saved" }
        // The save answer for this device is read back as the stored settings.
        val saved = runBlocking { userRepositry.onSetNotificationSetting(prefs.device_Id)!! }
        // The order is show_ads, near_orders_notify, orders_notify; only orders_notify was
        // switched off.
        assertEquals(listOf(true, true, false), listOf(saved.show_ads, saved.near_orders_notify, saved.orders_notify))
    }

    @Test
    fun logOutEndsTheSessionAndRestarts() {
        val settings = settings(fresh())
        // Kept so the ended session's token can be tried again after logout.
        val token = prefs.userAuthToken
        settings.v<View>(R.id.tv_logout).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ActivitySplash::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(prefs.loginStatus)
        prefs.setUserAuthToken(token)
        // The old token must now fail at the server, so logout ended the session there and not
        // only locally.
        assertNull(runBlocking { userRepositry.onGetProfileData() })
    }

    @Test
    fun ticketAnsweredGetsTheCustomersSatisfaction() {
        val phone = fresh()
        signIn(phone)
        // Order id 0 and no images; only the returned ticketId is kept.
        val ticket = runBlocking { conversationRepositry.onCreateTicket(0, "Late order", "It came cold", "0", "0", emptyList())!!.ticketId }
        // The backend answers the ticket, so it shows as finished.
        backend.answerTicket(ticket, "Sorry, a coupon is on its way")
        val tickets = tap(settings(phone), R.id.tv_list_of_complains)
        val list = tickets.v<RecyclerView>(R.id.recycler_list)
        waitUntil { list.adapter?.itemCount == 1 }
        list.row(0).performClick()
        val details = open(nextStarted()!!)
        waitUntil { details.v<TextView>(R.id.tv_tickets_state).text == details.getString(R.string.tickets_finished) }
        assertEquals("Sorry, a coupon is on its way", details.v<TextView>(R.id.tv_message).text.toString())
        // Agreeing records satisfaction, which the server then reports as make_satisfied "true".
        details.v<View>(R.id.btn_agree).performClick()
        waitUntil { details.isFinishing }
        assertEquals(details.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        assertEquals("true", runBlocking { userRepositry.onGetTicketsDetails(ticket)!!.make_satisfied })

        // A ticket that fails to load still shows its screen, as in progress.
        val missing = launch(TicketDeatilsActivtiy::class.java, Intent(app, TicketDeatilsActivtiy::class.java).putExtra(Constant.PassingKeys.MODEL, 0))
        // The loading dialog closing marks the failed load as done.
        waitUntil { missing.dialog?.isShowing == false }
        assertEquals(missing.getString(R.string.tickets_progress), missing.v<TextView>(R.id.tv_tickets_state).text.toString())
    }

    @Test
    fun failedLoadsKeepHomeProfileAndTheStoredUser() {
        val user = signIn(fresh())
        prefs.setCategory(false) // the places home, which shows the bottom ad
        val home = failing("HomeAds") {
            launch(HomeActivity::class.java).also { h ->
                val main = h.supportFragmentManager.fragments.first { it is FragmentMainPlaces } as FragmentMainPlaces
                // The dialog closing marks the end of the home load.
                waitUntil { main.dialog?.isShowing == false }
            }
        }
        failing("myProfile") {
            home.v<View>(R.id.nav_profile).performClick()
            idle()
            val profile = home.supportFragmentManager.fragments.first { it is ProfileFragment } as ProfileFragment
            waitUntil { profile.dialog?.isShowing == false }
        }
        // The user stored before the failed loads must still be there.
        assertEquals(user.phone, prefs.userData!!.phone)
    }

    @Test
    fun contactUsNeedsATitleThenSends() {
        val contact = tap(settings(fresh()), R.id.tv_contact_us_setting)
        contact.fill(R.id.mMessage, "Please add more pharmacies")
        contact.v<View>(R.id.mSend).performClick()
        // Without a title, the send is refused with an error on that field, and the screen stays
        // open.
        assertEquals(contact.getString(R.string.empty), contact.v<TextInputLayout>(R.id.tv_title).error)
        idle()
        assertFalse(contact.isFinishing)

        contact.fill(R.id.tv_title, "Suggestion")
        contact.v<View>(R.id.mSend).performClick()
        // Sending closes the screen and confirms with a toast.
        waitUntil { contact.isFinishing }
        assertEquals(contact.getString(R.string.contact_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutPrivacyAndTermsShowTheirPages() {
        val settings = settings("500000002")
        // Each information item opens a page whose content must start with its own text.
        for ((item, start) in listOf(R.id.tv_about_app to "A delivery app", R.id.tv_privacy to "We keep", R.id.tv_usage_terms to "Pay the delegate")) {
            val page = tap(settings, item).v<TextView>(R.id.tv_page_content)
            // The content loads asynchronously, so the test waits for any text first.
            waitUntil { page.text.isNotEmpty() }
            assertTrue(page.text.startsWith(start))
        }
    }
}
