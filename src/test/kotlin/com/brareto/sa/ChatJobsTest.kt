/*
 * Runs the order chat end to end under Robolectric, with the chat screen open for one party while
 * the other party is a plain socket client. Each test first calls deal(), which builds an accepted
 * order through the app's repositories and fills client, delegate, orderId and cid; every helper
 * below reads those fields, so deal must come first. act() switches whose token and user data the
 * prefs hold, and that decides whose side ChatOrderActivity and later repository calls take.
 * Socket connections opened by party() are kept and closed after each test, together with the
 * app's own SocketRepository connection. Assertions check both the screen and what reached the
 * other socket or the backend.
 */
package com.brareto.sa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alremex.sa.FCM.MyFirebaseMessagingService
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.SoketManager.EmitModels.AddUserModel
import com.brareto.sa.Network.SoketManager.EmitModels.SendMessageModel
import com.brareto.sa.Network.SoketManager.SocketManager
import com.brareto.sa.Network.SoketManager.SocketManagerListener
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Common.Activities.ViewPhotoActivity
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.DelegateMapActivity
import com.brareto.sa.UIComponent.Conversation.Activities.GenerateBillActivity
import com.brareto.sa.UIComponent.Conversation.Activities.OrderComplaintsActivity
import com.brareto.sa.UIComponent.Conversation.Activities.TrackOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Order.Activities.RatingUserActivity
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Constants.Constant.EmitKeyWord
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerModel
import com.brareto.sa.data.Model.UserData.UserData
import com.fxn.pix.Pix
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Collections

/** The order chat (J35-J45, J33): an accepted offer's conversation, the client and the delegate each through the app. */
class ChatJobsTest : AppTestBase() {
    /**
     * Read anew on every use; used to build intents and to get the application shadow for popups,
     * permissions and started activities.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by deal(); reading it before deal has run throws UninitializedPropertyAccessException.
     */
    private lateinit var client: UserData
    private lateinit var delegate: UserData
    /**
     * Zero until deal() stores the created order's id and its conversation's id.
     */
    private var orderId = 0
    private var cid = 0
    /**
     * Every SocketManager that party() creates, so closeSockets can disconnect each one after the
     * test.
     */
    private val sockets = mutableListOf<SocketManager>()

    /**
     * Runs after each test: first the test's own sockets, then the app's connection held by
     * SocketRepository, so the next test starts with no live connection.
     */
    @After
    fun closeSockets() {
        sockets.forEach { it.closeAndDisconnectSocket() }
        SocketRepository.onDisconnect()
    }

    /**
     * Puts u's token and data into prefs, so later repository calls and newly opened screens act
     * as u. Throws if u has no token.
     */
    private fun act(u: UserData) {
        prefs.setUserAuthToken(u.token!!)
        prefs.setUserData(u)
    }

    /** A new client orders, the seed delegate bids and the client accepts, all through the app's repositories. */
    private fun deal(payment: String = "cash", store: String? = null) = runBlocking {
        client = signIn("5" + (10000000..99999999).random())
        // payment is passed through as given: tests use "cash" or "balance".
        ordersRepository.onCreateOrder(store, null, null, "City Pharmacy", null, "Olaya", 24.711, 46.674,
            "Home", 24.72, 46.68, "60", 0.0, 0.0, "Medicine", payment, mutableListOf())!!
        orderId = ordersRepository.onGetActiveOrders()!!.single().id
        delegate = signIn("500000001")
        delegateRepositry.onCreateOffer("$orderId", "3", "24.77", "46.70")!!
        act(client)
        val bid = ordersRepository.onGetOffers("$orderId")!!.single().id
        // cid comes from the AGREE response; openChat and the socket joins use it.
        cid = ordersRepository.onRespondOffer("$bid", Constant.OfferAction.AGREE)!!.conversation
    }

    /** The delegate's steps up to the invoice (price 5 + delivery 3), through the repository. */
    private fun invoice() = runBlocking {
        act(delegate)
        conversationRepositry.onReachStore(orderId)!!
        conversationRepositry.onMakeBill("$orderId", "5", "3", onPrepareImagePart("file", png()))!!
    }

    /**
     * A temp file holding four fixed bytes; its path serves as the uploaded bill and as the image
     * "picked" in Pix results.
     */
    private fun png() = File.createTempFile("bill", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }.path

    /** The other party, on the socket through the app's own SocketManager: [join] on connect; collects what reaches it. */
    private fun party(join: EmitKeyWord.() -> Pair<String, Any>, locations: MutableList<TrackerLocation>? = null): Pair<SocketManager, MutableList<Messages>> {
        // Synchronised because listener callbacks add from the socket's thread while the test
        // thread reads in waitUntil.
        val got = Collections.synchronizedList(mutableListOf<Messages>())
        val m = SocketManager().also { sockets += it }
        var joined = false
        m.mListener = object : SocketManagerListener {
            override fun onSocketError(code: Int) {}
            override fun onSocketFailed() {}
            override fun onLoginWithSocket() {}
            override fun onConnect() {
                val (event, body) = EmitKeyWord.join()
                m.emitMessage(event, Util.onConvertObjToJson(body)!!)
                joined = true
            }
            override fun onMessageReceived(message: Messages) { got += message }
            override fun onLocationReceive(message: TrackerLocation) { locations?.add(message) }
        }
        m.connectToSocket()
        m.onGetLiveMessage()
        // Returns only after onConnect has emitted the join.
        waitUntil { joined }
        Thread.sleep(300)
        return m to got
    }

    /**
     * Joins conversation cid as u; used to stand in for the party whose screen is not open.
     */
    private fun inChat(u: UserData) = party({ ADDUSER to AddUserModel(u.id, cid) })

    /** The delegate's side sends [text] to the client. */
    private fun SocketManager.say(text: String) = emitMessage(EmitKeyWord.SENDMESSAGE, Util.onConvertObjToJson(
        SendMessageModel(text, cid, client.id, delegate.id).apply { type = Constant.ChatKeys.messageText })!!)

    /**
     * Passes cid as a string under MODEL; setup() drives the activity through create, start and
     * resume. It waits until the adapter exists and the app's socket is connected, so messages
     * sent afterwards are not missed.
     */
    private fun openChat(): ActivityController<ChatOrderActivity> {
        val c = Robolectric.buildActivity(ChatOrderActivity::class.java,
            Intent(app, ChatOrderActivity::class.java).putExtra(Constant.PassingKeys.MODEL, "$cid")).setup()
        connected { c.get().adapter != null }
        return c
    }

    /**
     * Waits for cond and for SocketRepository's socket to be connected, then sleeps 300 ms so the
     * screen's join can be handled. The tests call it again after screens pause, resume or reload.
     */
    private fun connected(cond: () -> Boolean = { true }) {
        waitUntil { cond() && SocketRepository.socketManager?.mSocket?.connected() == true }
        Thread.sleep(300)
    }

    /** Picks an item of the menu the chat's ⋮ button pops up for this user. */
    private fun menu(chat: ChatOrderActivity, id: Int) {
        chat.v<View>(R.id.img_menu_dots).performClick()
        waitUntil { shadowOf(app).latestPopupWindow?.contentView != null }
        val list = shadowOf(app).latestPopupWindow!!.contentView as ListView
        // first throws NoSuchElementException when this user's menu lacks id.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the next started intent and checks its target class; throws if nothing was started.
     */
    private fun started(cls: Class<*>): Intent = nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * The result intent that the Pix picker would return, carrying one image path.
     */
    private fun picked(path: String) = Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(path))

    /**
     * Robolectric gives the RecyclerView no layout pass of its own, so it is measured and laid out
     * at exactly 1080×4000 to create view holders. A position that does not fit in that height has
     * no holder, and the !! fails.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    private fun text(a: Activity, id: Int) = a.v<TextView>(id).text.toString()

    /**
     * The cast throws if no fragment has tag, or if it is not a DialogFragment.
     */
    private fun dialog(a: androidx.fragment.app.FragmentActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun conversationLoadsAndTextReachesBothParties() {
        deal()
        val (delegateSide, got) = inChat(delegate)
        val chat = openChat().get()
        assertEquals(delegate.name, text(chat, R.id.user_name))
        val msg = chat.v<EditText>(R.id.msg)
        val send = chat.v<View>(R.id.send_message)
        // Sending with an empty field adds nothing to the list.
        send.performClick()
        assertEquals(0, chat.adapter!!.itemCount)
        msg.setText("Is it ready?")
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        waitUntil { got.any { it.content == "Is it ready?" } }
        // The field is cleared once the message has gone out.
        assertEquals("", msg.text.toString())
        delegateSide.say("Yes, on my way")
        // Two rows: the client's own message plus the one the delegate's socket sent.
        waitUntil { chat.adapter!!.itemCount == 2 }
        val rv = chat.v<RecyclerView>(R.id.rv_dealing_chat)
        assertEquals("Yes, on my way", (row(rv, 1).v<TextView>(R.id.tv_message)).text.toString())
        // The delegate's message is marked with sender Constant.UserType.second.
        assertEquals(Constant.UserType.second, chat.adapter!!.data[1].sender)
        // Read as the client; the server keeps both messages in the order they were sent.
        val stored = runBlocking { conversationRepositry.onGetConversation("$cid") }!!.messages!!
        assertEquals(listOf("Is it ready?", "Yes, on my way"), stored.map { it.content })
    }

    @Test
    fun imageVoiceAndPlaceAreUploadedAndSent() {
        deal()
        val (_, got) = inChat(delegate)
        val c = openChat()
        val chat = c.get()
        // Picking an image starts Pix; feeding back its result uploads the file and sends an image
        // message whose content starts with the upload URL.
        menu(chat, R.id.attach_image)
        shadowOf(chat).receiveResult(started(Pix::class.java), Activity.RESULT_OK, picked(png()))
        waitUntil { got.any { it.type == "image" } }
        assertTrue(got.single { it.type == "image" }.content!!.startsWith(backend.uploadsUrl()))
        // Tapping the image row opens ViewPhotoActivity with that row's content under MODEL.
        row(chat.v(R.id.rv_dealing_chat), 0).performClick()
        assertEquals(chat.adapter!!.data[0].content, started(ViewPhotoActivity::class.java).getStringExtra(Constant.PassingKeys.MODEL))

        // Without the microphone permission a press records nothing, and the message field comes back.
        val record = chat.v<View>(R.id.record_button)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The 2 s idle and the event times 0 and 2000 make a two-second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertTrue(chat.v<View>(R.id.msg).isShown)

        // With both permissions granted, the next press starts a real recording.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Nothing is recorded under Robolectric, so the test writes "voice" into the file the
        // presenter made on press; reading the sent URL back proves that the file was uploaded
        // unchanged.
        chat.mPresenter!!.mAudioFile!!.writeBytes("voice".toByteArray())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0f, 0f, 0))
        waitUntil { got.any { it.type == Constant.ChatKeys.messageSound } }
        assertEquals("voice", URL(got.single { it.type == Constant.ChatKeys.messageSound }.content).readText())

        menu(chat, R.id.attach_map)
        val pick = started(ActivityLocation::class.java)
        // Paused before the result and resumed after it, in the order the activity would see them
        // while ActivityLocation is in front.
        c.pause()
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("lat", 24.7).putExtra("lng", 46.6).putExtra("address", "Olaya St"))
        c.resume()
        waitUntil { got.any { it.type == "map" } }
        // The map message's content is JSON of a GeoModel, and it carries the picked address.
        assertEquals("Olaya St", Gson().fromJson(got.single { it.type == "map" }.content, GeoModel::class.java).addresse)
    }

    @Test
    fun callerDialsTheOtherPartyOnceAllowed() {
        deal()
        val chat = openChat().get()
        val caller = chat.v<View>(R.id.caller)
        caller.performClick()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted()!!.action)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(chat).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        caller.performClick()
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The client is the active user, so the number dialled is the delegate's.
        assertEquals("tel:${delegate.phone}", dial.data.toString())
    }

    @Test
    fun delegateWalksTheOrderThroughItsSteps() {
        deal("cash")
        // The client's socket collects what the delegate's steps send; act(delegate) comes before
        // openChat so the screen opens on the delegate's side.
        val (_, got) = inChat(client)
        act(delegate)
        val chat = openChat().get()
        val action = chat.v<View>(R.id.btn_action)
        // Waits until the step prompt shows the given string resource.
        fun prompt(id: Int) = waitUntil { text(chat, R.id.tv_msg) == chat.getString(id) }
        prompt(R.string.did_you_deliver_the_store)
        action.performClick()
        prompt(R.string.did_you_recive_the_order)
        // Confirming pickup before there is an invoice only toasts make_bill_first and starts no
        // screen.
        action.performClick()
        assertEquals(chat.getString(R.string.make_bill_first), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        // The bill is made through the repository; opening GenerateBillActivity and feeding back
        // result 1000 without running it makes the chat reload the order with haveInvoice "true".
        runBlocking { conversationRepositry.onMakeBill("$orderId", "5", "3", onPrepareImagePart("file", png()))!! }
        chat.v<View>(R.id.img_generate_bill).performClick()
        shadowOf(chat).receiveResult(started(GenerateBillActivity::class.java), 1000, null)
        waitUntil { chat.mPresenter!!.mConversationModel!!.order!!.haveInvoice == "true" }
        // The test waits for the socket again after the reload, before the next step sends.
        connected()
        action.performClick()
        // The pickup step asks for a photo through Pix, which becomes the "image" message.
        shadowOf(chat).receiveResult(started(Pix::class.java), Activity.RESULT_OK, picked(png()))
        prompt(R.string.did_you_arrive_to_client)
        action.performClick()
        prompt(R.string.msg_recive_mony)
        action.performClick()
        prompt(R.string.did_you_deliver_the_order)
        action.performClick()
        // Five messages: reached store, photo, on the way, arrived, and cash of 8.0 (price 5 plus
        // delivery 3).
        waitUntil { got.size >= 5 }
        // Confirming delivery opens RatingUserActivity.
        started(RatingUserActivity::class.java)
        assertEquals(listOf("The delegate reached the store", "image", "The delegate has your order and is on the way",
            "The delegate reached your location", "The delegate received 8.0 SAR in cash"),
            got.map { if (it.type == "image") "image" else it.content }.take(5))
    }

    @Test
    fun delegateMakesTheBillAndTheChatReloads() {
        deal()
        // Reaching the store is needed before the bill can be made; the chat then opens as the
        // delegate.
        runBlocking { act(delegate); conversationRepositry.onReachStore(orderId)!! }
        val chat = openChat().get()
        chat.v<View>(R.id.img_generate_bill).performClick()
        val request = started(GenerateBillActivity::class.java)
        val bill = Robolectric.buildActivity(GenerateBillActivity::class.java, request).setup().get()
        val generate = bill.v<View>(R.id.btn_generate_bill)
        // No price yet, so GenerateBillActivity only toasts msg_bill_price and stays open.
        generate.performClick()
        assertEquals(bill.getString(R.string.msg_bill_price), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        bill.v<EditText>(R.id.ed_cats_price).setText("12")
        // Price 12 plus the delivery of 3 from the delegate's offer in deal() gives a total
        // containing "15.0".
        assertTrue(text(bill, R.id.tv_total).contains("15.0"))
        generate.performClick()
        // No image yet, so the second click only toasts msg_bill_image.
        assertEquals(bill.getString(R.string.msg_bill_image), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        bill.v<View>(R.id.add_image).performClick()
        shadowOf(bill).receiveResult(started(Pix::class.java), Activity.RESULT_OK, picked(png()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        generate.performClick()
        waitUntil { bill.isFinishing }
        // The bill screen finishes with result 1000, which the chat takes as a signal to reload.
        assertEquals(1000, shadowOf(bill).resultCode)
        shadowOf(chat).receiveResult(request, 1000, null)
        waitUntil { chat.model!!.order!!.haveInvoice == "true" }
        assertEquals("15.0", chat.model!!.order!!.totalPrice)
        // The delegate's due balance is the delivery fee, 3.0.
        assertEquals("3.0", text(chat, R.id.mOrder_deserved_balance))
        // After the reload, one "finishOrder" push opens one rating screen.
        while (nextStarted() != null) continue
        // The map becomes the push's data; key "finishOrder" with this conversation should lead to
        // the rating screen.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(
            "title" to "Order", "message_en" to "Delivered", "message_ar" to "تم التوصيل", "key" to "finishOrder", "conversation_id" to "$cid")))
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence drains every intent that is left, so a second rating screen would make
        // the count 2.
        assertEquals(1, generateSequence { nextStarted() }.count { it.component?.className == RatingUserActivity::class.java.name })
    }

    @Test
    fun clientPaysTheInvoiceFromTheBalance() {
        // The order is paid from the wallet; WELCOME10 is added as the client before invoice()
        // switches to the delegate.
        deal("balance")
        runBlocking { userRepositry.onAddCopoun("WELCOME10")!! }
        invoice()
        val (delegateSide, got) = inChat(delegate)
        act(client)
        val chat = openChat().get()
        waitUntil { chat.v<View>(R.id.view_msg).isShown }
        // The banner shows the amount due, 8.0, and its action reads sadad.
        assertEquals("8.0", text(chat, R.id.tv_msg))
        assertEquals(chat.getString(R.string.sadad), text(chat, R.id.btn_action))
        chat.v<View>(R.id.btn_action).performClick()
        waitUntil { got.any { it.content == "Paid 8.0 SAR from the wallet" } }
        waitUntil { text(chat, R.id.mOrder_is_pay) == chat.getString(R.string.paid) }
        assertFalse(chat.v<View>(R.id.view_msg).isShown)
        // The wallet had 10 from the coupon, and 10 − 8 leaves 2.0.
        assertEquals("2.0", runBlocking { userRepositry.onGetBalance() })
        connected()
        delegateSide.say("Thanks")
        waitUntil { chat.adapter!!.data.any { it.content == "Thanks" } }
        // The sleep and the idle give any second delivery of "Thanks" time to arrive before the
        // count.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, chat.adapter!!.data.count { it.content == "Thanks" })
    }

    @Test
    fun clientChangesPaymentToOnlineAndIsSentToPay() {
        deal("cash", store = "1") // a store order: the special-order screen, which also stores the settings, is never opened
        invoice()
        act(client)
        // Opening Home as the client loads appSettings into prefs, which the payment dialog needs.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { prefs.appSettings != null }
        val chat = openChat().get()
        // A cash order shows no payment banner.
        assertFalse(chat.v<View>(R.id.view_msg).isShown)
        menu(chat, R.id.change_payment)
        val view = dialog(chat, Constant.PassingKeys.MODEL).requireView()
        view.v<View>(R.id.btn_accept).performClick()
        // Accepting with no method chosen only toasts msg_payment_type.
        assertEquals(chat.getString(R.string.msg_payment_type), ShadowToast.getTextOfLatestToast())
        // The third row of the payment list is picked; the server's reply names it "Card".
        row(view.v(R.id.recycler_payment), 2).performClick()
        view.v<View>(R.id.btn_accept).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Payment method changed to Card" }
        // After the change the banner appears and the order type ends with "online".
        waitUntil { chat.v<View>(R.id.view_msg).isShown }
        assertTrue(text(chat, R.id.mOrder_type).endsWith("online"))
        chat.v<View>(R.id.btn_action).performClick()
        val pay = Robolectric.buildActivity(WebViewSadadActivity::class.java, started(WebViewSadadActivity::class.java)).setup().get()
        val page = shadowOf(pay.v<WebView>(R.id.web_view)).lastLoadedUrl
        // The pay screen loads the payment page for this order, and the page still says "unpaid".
        assertTrue(page.endsWith("/payment/$orderId"))
        assertTrue(URL(page).readText().contains("unpaid"))
    }

    @Test
    fun couponIsAddedFromTheProfileAndTheChat() {
        deal()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.v<View>(R.id.nav_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        home.v<View>(R.id.copone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The coupon dialog is a child fragment of Home's shown fragment, not a direct fragment of
        // Home.
        val profileDialog = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.single { it is DialogFragment }
        profileDialog.requireView().v<View>(R.id.btn_add_coupon).performClick()
        // An empty code is refused with the empty error on the field.
        assertEquals(home.getString(R.string.empty), profileDialog.requireView().v<TextInputLayout>(R.id.et_coupon_code).error?.toString())
        val chat = openChat().get()
        menu(chat, R.id.add_copoun)
        val view = dialog(chat, Constant.PassingKeys.MODEL).requireView()
        view.v<TextInputLayout>(R.id.et_coupon_code).editText!!.setText("WELCOME10")
        view.v<View>(R.id.btn_add_coupon).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.coupon_added) }
        // After the coupon is added, the dialog is gone from the chat.
        assertNull(chat.supportFragmentManager.findFragmentByTag(Constant.PassingKeys.MODEL))
        // The new client's balance after the one coupon is 10.0.
        assertEquals("10.0", runBlocking { userRepositry.onGetBalance() })
    }

    @Test
    fun clientTracksTheDelegateThenTheChatJoinsAgain() {
        deal()
        val (delegateSide, _) = inChat(delegate)
        val c = openChat()
        // The chat is paused while TrackOrderActivity is in front, as on a device.
        menu(c.get(), R.id.track_order)
        val request = started(TrackOrderActivity::class.java)
        c.pause()
        val track = Robolectric.buildActivity(TrackOrderActivity::class.java, request).setup()
        connected()
        // The tracker socket joins as the delegate's tracker for the client and sends one
        // position; the app's shared marker moves to it.
        val (tracker, _) = party({ ADDTRACKER to TrackerModel(client.id, delegate.id) })
        tracker.emitMessage(EmitKeyWord.UPDATELOCATION, Util.onConvertObjToJson(TrackerLocation(24.75, 46.65, 90f))!!)
        waitUntil { SocketRepository.marker!!.position == LatLng(24.75, 46.65) }
        // Tracking is torn down before the chat resumes; the delegate's next message must still
        // reach the chat, which shows that the chat has joined its conversation again.
        track.pause().stop().destroy()
        c.resume()
        connected()
        delegateSide.say("Almost there")
        waitUntil { c.get().adapter!!.data.any { it.content == "Almost there" } }
    }

    @Test
    fun delegateMapSendsItsPositionToTheClient() {
        deal()
        val positions = Collections.synchronizedList(mutableListOf<TrackerLocation>())
        // This socket plays the client's tracker and records every position that reaches it.
        party({ ADDTRACKER to TrackerModel(client.id, delegate.id) }, positions)
        act(delegate)
        val chat = openChat().get()
        chat.v<View>(R.id.map).performClick()
        val map = Robolectric.buildActivity(DelegateMapActivity::class.java, started(DelegateMapActivity::class.java)).setup().get()
        // DelegateMapActivity asks for fine location as soon as it opens.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // 0 is PERMISSION_GRANTED; the call delivers the grant the way the system would.
        map.onRequestPermissionsResult(Constant.RequestCode.GETLOCATION, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        connected()
        val lm = map.getSystemService(LocationManager::class.java)!!
        // One simulated GPS fix; its latitude, longitude and bearing must arrive unchanged as a
        // TrackerLocation.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.76; longitude = 46.69; bearing = 45f })
        waitUntil { positions.isNotEmpty() }
        assertEquals(TrackerLocation(24.76, 46.69, 45f), positions[0])
    }

    @Test
    fun complaintAboutTheOrderOpensItsTicket() {
        deal()
        val chat = openChat().get()
        menu(chat, R.id.send_complains)
        val complaints = Robolectric.buildActivity(OrderComplaintsActivity::class.java, started(OrderComplaintsActivity::class.java)).setup().get()
        val send = complaints.v<View>(R.id.mSend)
        complaints.v<TextInputLayout>(R.id.mMessage).editText!!.setText("The delegate is late")
        // With no title, sending only sets the empty error on the title field.
        send.performClick()
        assertEquals(complaints.getString(R.string.empty), complaints.v<TextInputLayout>(R.id.tv_title).error)
        complaints.v<TextInputLayout>(R.id.tv_title).editText!!.setText("Late order")
        send.performClick()
        // Sending is asynchronous; the ticket screen is started once the server replies.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val details = Robolectric.buildActivity(TicketDeatilsActivtiy::class.java, started(TicketDeatilsActivtiy::class.java)).setup().get()
        waitUntil { visibleTexts(details.window.decorView).any { it.contains("Late order") } }
        // The new client has no other tickets, so the list holds just this subject.
        assertEquals(listOf("Late order"), runBlocking { userRepositry.getAllTickets() }!!.map { it.subject })
    }

    @Test
    fun clientCancelsWithAReason() {
        deal()
        val chat = openChat().get()
        menu(chat, R.id.cancel_order)
        // The reasons dialog uses tag "brands"; the radio button whose view id is 2 is chosen.
        val view = dialog(chat, "brands").requireView()
        view.v<RadioButton>(2).isChecked = true
        view.v<View>(R.id.confirm).performClick()
        waitUntil { chat.isFinishing }
        // Cancelling finishes the chat and moves the order to the finished list as "cancelled".
        assertEquals("cancelled", runBlocking { ordersRepository.onGetFinishOrders() }!!.single().status)
    }

    @Test
    fun bothRateAfterTheOrderIsDelivered() {
        deal("cash", store = "1")
        invoice()
        act(client)
        // The conversation is read as the client before the delegate's steps and handed to the
        // rating screen.
        val model = runBlocking { conversationRepositry.onGetConversation("$cid") }!!
        runBlocking {
            act(delegate)
            conversationRepositry.gotTheOrder(orderId)!!
            conversationRepositry.onReachLocation(orderId)!!
            conversationRepositry.onPaymentCash(orderId)!!
            conversationRepositry.onFinishOrder(orderId)!!
        }
        act(client)
        val rate = Robolectric.buildActivity(RatingUserActivity::class.java, Intent(app, RatingUserActivity::class.java)
            .putExtra(Constant.PassingKeys.MODEL, model)).setup().get()
        val button = rate.v<View>(R.id.btn_rate)
        button.performClick()
        // Submitting with no stars only toasts msg_choose_rate.
        assertEquals(rate.getString(R.string.msg_choose_rate), ShadowToast.getTextOfLatestToast())
        rate.v<RatingBar>(R.id.rating_user).rating = 5f
        rate.v<RatingBar>(R.id.rating_store).rating = 4f
        rate.v<EditText>(R.id.ed_comment).setText("Quick and kind")
        button.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        started(HomeActivity::class.java)
        // The review saved for seed store 1 carries the comment with the store rating of 4, not
        // the delegate's 5.
        assertTrue(runBlocking { homeRepositry.onGetStoreReviews(1) }!!.any { it.comment == "Quick and kind" && it.rate == 4f })
    }
}
