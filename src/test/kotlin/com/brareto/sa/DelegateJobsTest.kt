/*
 * Tests the flows around waiting orders and offers, from both the delegate's side and the
 * client's. Each test creates its orders and bids through the app's repositories, where signIn
 * decides who acts, then launches the screen under test and drives it by clicks. It follows each
 * started intent to the next screen with open() or launch(). order, bid and accepted each leave a
 * known user signed in, as their comments say, and the steps after them rely on that. Random phone
 * numbers give each test fresh clients whose lists hold only what the test made.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Fragments.FragmentResons
import com.brareto.sa.UIComponent.Delegate.Activites.DeliveringOrderInfoActivity
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateActiveOrders
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateFinishOrders
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Offers.Components.OfferDetailsDialog
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Delegates' waiting orders and offers, the client's offers, the delegate's orders and withdrawing (J23-J28, J31, J32, J34). */
class DelegateJobsTest : AppTestBase() {
    /**
     * The seed delegate's phone, used for every bid and every delegate-side screen.
     */
    private val delegate = "500000001"
    /**
     * "5" plus eight random digits, e.g. "512345678"; a new user on each call.
     */
    private fun newPhone() = "5" + (10000000..99999999).random()

    /** [client] orders through the app's repository (from seed store 1, or a special order); the order as the client's list shows it. */
    private fun order(client: String, store: String? = null, text: String = "order " + newPhone()): OrderDetailsModel = runBlocking {
        signIn(client)
        ordersRepository.onCreateOrder(store, null, null, null, null, null, null, null, "Home", 24.77, 46.70, "1", 10.0, 30.0, text, "cash", mutableListOf())!!
        ordersRepository.onGetActiveOrders()!!.last()
    }

    /** The seed delegate offers [price] on [orderId]; [back] is signed in again afterwards. */
    private fun bid(orderId: Int, price: String, back: String) = runBlocking {
        signIn(delegate)
        delegateRepositry.onCreateOffer("$orderId", price, "24.77", "46.70")!!
        signIn(back)
    }

    /** A new client's order whose offer by the seed delegate the client accepted; the delegate is signed in afterwards. */
    private fun accepted(): Pair<String, OrderDetailsModel> = runBlocking {
        val client = newPhone()
        val o = order(client)
        bid(o.id, "12", client)
        ordersRepository.onRespondOffer("${ordersRepository.onGetOffers("${o.id}")!!.single().id}", "agree")!!
        val r = ordersRepository.onGetActiveOrders()!!.single { it.id == o.id }
        signIn(delegate)
        client to r
    }

    /**
     * The screen is launched with the very intent the app started, so it receives the app's own
     * extras; extra, when given, is checked against MODEL first.
     */
    private fun <T : Activity> open(cls: Class<T>, extra: String? = null): T {
        val i = nextStarted()!!
        assertEquals(cls.name, i.component?.className)
        if (extra != null) assertEquals(extra, i.getStringExtra(PassingKeys.MODEL))
        return launch(cls, i)
    }

    /**
     * The next started intent must be ACTION_VIEW; its data string is returned.
     */
    private fun browsed(): String = nextStarted()!!.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString!!

    /**
     * Scrolls, then waits until the holder exists before clicking. child clicks a view inside the
     * row, such as accept or reject, instead of the row itself.
     */
    private fun clickRow(recycler: RecyclerView, position: Int, child: Int? = null) {
        recycler.scrollToPosition(position)
        waitUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == null) row else row.findViewById<View>(child)!!).performClick()
    }

    private fun recycler(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler)!!

    /**
     * Four zero bytes named bill.png with no media type; onMakeBill only needs a file part.
     */
    private fun bill() = MultipartBody.Part.createFormData("file", "bill.png", RequestBody.create(null, ByteArray(4)))

    /** Opens the notifications tab of Home and taps the notification [key] about [orderId]. */
    private fun tapNotification(key: String, orderId: Int): HomeActivity {
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.nav_notifications)!!.performClick()
        var notes: NotificationsFragment? = null
        waitUntil {
            notes = home.supportFragmentManager.fragments.filterIsInstance<NotificationsFragment>().firstOrNull()
            notes?.mModels?.any { it.key == key && it.data?.order_id == "$orderId" } == true
        }
        clickRow(notes!!.requireView().findViewById<RecyclerView>(R.id.recycler)!!, notes!!.mModels!!.indexOfFirst { it.key == key && it.data?.order_id == "$orderId" })
        return home
    }

    @Test
    fun delegateOpensNearWaitingOrderFromNotification() { // J23
        // Any delegate should be notified of a new order, so the seed delegate finds it among the
        // nearby waiting orders.
        val o = order(newPhone(), text = "two burgers and fries")
        signIn(delegate)
        tapNotification("newOrder", o.id)
        val near = open(ActivityWaitingOrders::class.java)
        waitUntil { near.models.any { it.id == o.id } }
        val row = near.models.indexOfFirst { it.id == o.id }
        // Clicking the row shows the order's text in it and also starts the client-info screen for
        // this order.
        clickRow(recycler(near), row)
        assertTrue(visibleTexts(recycler(near).findViewHolderForAdapterPosition(row)!!.itemView).contains("two burgers and fries"))
        open(WaitingOrderClientInfoActivity::class.java, "${o.id}")
    }

    @Test
    fun delegateOpensWaitingOrderAtStore() { // J24
        // A store order notifies with "newStoreOrder" and opens the store page for store 1, with
        // the store tab shown.
        val o = order(newPhone(), store = "1")
        signIn(delegate)
        tapNotification("newStoreOrder", o.id)
        val place = open(ActivitySpecialPlace::class.java)
        assertEquals(1, place.intent.getIntExtra(PassingKeys.MODEL, 0))
        assertTrue(place.findViewById<View>(R.id.content_tab)!!.isShown)
        waitUntil { place.supportFragmentManager.findFragmentById(R.id.make_order_frame) != null }
        place.findViewById<View>(R.id.tv_postpone_orders)!!.performClick()
        var waiting: PlaceWaitingOrders? = null
        waitUntil {
            waiting = place.supportFragmentManager.findFragmentById(R.id.make_order_frame) as? PlaceWaitingOrders
            waiting?.models?.any { it.id == o.id } == true
        }
        // Every waiting row with this id carries the seed store's name.
        assertTrue(waiting!!.models.all { it.id != o.id || it.storeName == "Burger House" })
        clickRow(waiting!!.requireView().findViewById<RecyclerView>(R.id.recycler)!!, waiting!!.models.indexOfFirst { it.id == o.id })
        open(WaitingOrderClientInfoActivity::class.java, "${o.id}")

        // The store tab, first shown after the notification and again after a tab switch, shows the menu.
        val menu = { (place.findViewById<RecyclerView>(R.id.rv_prodacts)?.adapter?.itemCount ?: 0) > 0 }
        place.findViewById<View>(R.id.tv_resturant_info)!!.performClick()
        waitUntil(cond = menu)
        place.findViewById<View>(R.id.tv_postpone_orders)!!.performClick()
        waitUntil { place.supportFragmentManager.findFragmentById(R.id.make_order_frame) is PlaceWaitingOrders }
        place.findViewById<View>(R.id.tv_resturant_info)!!.performClick()
        waitUntil(cond = menu)
    }

    @Test
    fun nonDelegatesAreSentToTheDelegationPage() { // J28
        // The order gives the waiting list at least one row for the non-delegate to tap.
        order(newPhone())
        signIn(newPhone())
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.nav_profile)!!.performClick()
        waitUntil { home.findViewById<View>(R.id.btn_upgrade_delegate)?.isShown == true }
        home.findViewById<View>(R.id.btn_upgrade_delegate)!!.performClick()
        // A user who is not a delegate is sent to a browser page, both from the profile's upgrade
        // button and from a waiting-order row.
        assertTrue(browsed().startsWith("https://service.example/delegation/"))
        val near = launch(ActivityWaitingOrders::class.java)
        waitUntil { near.models.isNotEmpty() }
        clickRow(recycler(near), 0)
        assertTrue(browsed().startsWith("https://orders.example/delegation/"))
    }

    @Test
    fun delegateSendsOfferOnWaitingOrder() { // J25
        val client = newPhone()
        val o = order(client, text = "three coffees")
        signIn(delegate)
        val info = launch(WaitingOrderClientInfoActivity::class.java, Intent().putExtra(PassingKeys.MODEL, "${o.id}"))
        // The screen shows the order's text once its adapter has loaded.
        waitUntil { info.mChatAdapter.itemCount > 0 }
        assertTrue(visibleTexts(info.window.decorView).contains("three coffees"))
        info.findViewById<View>(R.id.btn_i_will_deliver_order)!!.performClick()
        val offer = open(DeliveringOrderInfoActivity::class.java)
        offer.findViewById<View>(R.id.btn_send_offer)!!.performClick()
        // With no price, sending only toasts msg_offer_price and the screen stays open.
        assertEquals(offer.getString(R.string.msg_offer_price), ShadowToast.getTextOfLatestToast())
        assertFalse(offer.isFinishing)
        offer.findViewById<EditText>(R.id.ed_price)!!.setText("18")
        offer.findViewById<View>(R.id.btn_send_offer)!!.performClick()
        waitUntil { offer.isFinishing }
        signIn(client)
        // Read as the client: the one offer carries the price 18, formatted "18.0".
        assertEquals("18.0", runBlocking { ordersRepository.onGetOffers("${o.id}") }!!.single().price)
    }

    @Test
    fun clientRejectsAcceptsOffersAndCancelsOrder() { // J26
        Robolectric.setupContentProvider(PicassoProvider::class.java) // Android starts it from the picasso AAR's manifest
        val client = newPhone()
        val o = order(client)
        bid(o.id, "20", client)
        var offers = launch(AllOffersActivityActivtiy::class.java, Intent().putExtra(PassingKeys.MODEL, "${o.id}"))
        waitUntil { offers.mAdapter!!.itemCount == 1 }
        // Rejecting the only offer empties the list and shows the empty-state view.
        clickRow(recycler(offers), 0, R.id.tv_reject)
        waitUntil { offers.findViewById<View>(R.id.mState)!!.isShown }
        assertEquals(0, offers.mAdapter!!.itemCount)
        bid(o.id, "15", client)
        offers = launch(AllOffersActivityActivtiy::class.java, Intent().putExtra(PassingKeys.MODEL, "${o.id}"))
        waitUntil { offers.mAdapter!!.itemCount == 1 }
        // A second bid, at 15, is accepted; the screen finishes and the chat of the new
        // conversation is started.
        clickRow(recycler(offers), 0, R.id.tv_accept)
        waitUntil { offers.isFinishing }
        val conversation = runBlocking { ordersRepository.onGetActiveOrders() }!!.single { it.id == o.id }.conversationId
        open(ChatOrderActivity::class.java, "$conversation")

        val o2 = order(client)
        offers = launch(AllOffersActivityActivtiy::class.java, Intent().putExtra(PassingKeys.MODEL, "${o2.id}"))
        // A second order with no offers is cancelled from the offers screen and then appears as
        // "cancelled".
        offers.findViewById<View>(R.id.btn_cancel)!!.performClick()
        waitUntil { offers.isFinishing }
        assertEquals("cancelled", runBlocking { ordersRepository.onGetFinishOrders() }!!.single { it.id == o2.id }.status)
    }

    @Test
    fun clientAcceptsOfferFromNotification() { // J27
        val client = newPhone()
        val o = order(client)
        bid(o.id, "17", client)
        // The offer notification opens an OfferDetailsDialog as a child fragment of Home's shown
        // fragment. The wait also covers the accept button getting its listener.
        val home = tapNotification("applyBid", o.id)
        var dialog: OfferDetailsDialog? = null
        waitUntil {
            dialog = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<OfferDetailsDialog>().firstOrNull()
            dialog?.view?.findViewById<View>(R.id.tv_accept)?.hasOnClickListeners() == true
        }
        assertTrue(visibleTexts(dialog!!.requireView()).any { it.startsWith("17") })
        dialog!!.requireView().findViewById<View>(R.id.tv_accept)!!.performClick()
        var chat: Intent? = null
        // Accepting is asynchronous, so the test waits for the started chat before checking its
        // class and its conversation.
        waitUntil { chat = nextStarted(); chat != null }
        val conversation = runBlocking { ordersRepository.onGetActiveOrders() }!!.single { it.id == o.id }.conversationId
        assertEquals(ChatOrderActivity::class.java.name, chat!!.component?.className)
        assertEquals("$conversation", chat!!.getStringExtra(PassingKeys.MODEL))
    }

    /**
     * Opens the orders tab and then its delegate sub-tab, which shows the delegate's own orders.
     */
    private fun delegateTab(): HomeActivity {
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.nav_orders)!!.performClick()
        waitUntil { home.findViewById<View>(R.id.tv_delevers)?.isShown == true }
        home.findViewById<View>(R.id.tv_delevers)!!.performClick()
        return home
    }

    /**
     * Looks only one level down, among the child fragments of the activity's fragments; returns
     * null if none is an F.
     */
    private inline fun <reified F> shown(home: FragmentActivity): F? =
        home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<F>().firstOrNull()

    @Test
    fun delegateOpensActiveOrderChat() { // J31
        val (_, o) = accepted()
        val home = delegateTab()
        // The delegate's active list must contain the accepted order, and tapping it opens that
        // order's chat.
        waitUntil { shown<FragmentDelegateActiveOrders>(home)?.let { f -> f.mAdapter.data.any { it.id == o.id } } == true }
        val active = shown<FragmentDelegateActiveOrders>(home)!!
        clickRow(active.requireView().findViewById<RecyclerView>(R.id.recycler)!!, active.mAdapter.data.indexOfFirst { it.id == o.id })
        open(ChatOrderActivity::class.java, "${o.conversationId}")
    }

    @Test
    fun delegateSeesFinishedOrder() { // J32
        // Runs as the delegate that accepted() left signed in: bill 30 + 12, pickup, arrival,
        // cash, finish, after which the order appears under finished orders.
        val (_, o) = accepted()
        runBlocking {
            conversationRepositry.onMakeBill("${o.id}", "30", "12", bill())!!
            conversationRepositry.gotTheOrder(o.id)!!
            conversationRepositry.onReachLocation(o.id)!!
            conversationRepositry.onPaymentCash(o.id)!!
            conversationRepositry.onFinishOrder(o.id)!!
        }
        val home = delegateTab()
        home.findViewById<View>(R.id.tv_finished_orders)!!.performClick()
        waitUntil { shown<FragmentDelegateFinishOrders>(home)?.let { f -> f.mAdapter.data.any { it.id == o.id } } == true }
    }

    /** Opens the chat of [o] as the delegate and picks "withdraw from order" in its menu. */
    private fun withdrawFromMenu(o: OrderDetailsModel): ChatOrderActivity {
        val chat = launch(ChatOrderActivity::class.java, Intent().putExtra(PassingKeys.MODEL, "${o.conversationId}"))
        waitUntil { chat.mPresenter?.mConversationModel != null }
        chat.findViewById<View>(R.id.img_menu_dots)!!.performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView != null }
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView as ListView
        val item = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.withdraw_from_order }
        list.performItemClick(null, item, 0)
        return chat
    }

    @Test
    fun delegateWithdrawsWithReason() { // J34
        val (client, o) = accepted()
        val chat = withdrawFromMenu(o)
        waitUntil { chat.supportFragmentManager.findFragmentByTag("brands")?.view != null }
        val reasons = chat.supportFragmentManager.findFragmentByTag("brands") as FragmentResons
        reasons.requireView().findViewById<View>(R.id.confirm)!!.performClick()
        // Confirming with no reason chosen only toasts msg_choose_reason.
        assertEquals(chat.getString(R.string.msg_choose_reason), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle() // Butterknife's click debounce lets the next click through
        reasons.requireView().findViewById<RadioButton>(2)!!.isChecked = true
        reasons.requireView().findViewById<View>(R.id.confirm)!!.performClick()
        waitUntil { chat.isFinishing }
        signIn(client)
        // After the delegate withdraws, the order goes back to the client as "open".
        assertEquals("open", runBlocking { ordersRepository.onGetActiveOrders() }!!.single { it.id == o.id }.status)
    }

    @Test
    fun delegateCannotWithdrawAfterInvoice() { // J34, refused
        val (_, o) = accepted()
        runBlocking { conversationRepositry.onMakeBill("${o.id}", "30", "12", bill())!! }
        val chat = withdrawFromMenu(o)
        // Once an invoice exists, withdrawing is refused with a toast and no reasons dialog
        // appears.
        assertEquals(chat.getString(R.string.order_bill_rejected), ShadowToast.getTextOfLatestToast())
        assertNull(chat.supportFragmentManager.findFragmentByTag("brands"))
    }
}
