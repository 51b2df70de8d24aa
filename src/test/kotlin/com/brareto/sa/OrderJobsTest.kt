/*
 * Robolectric tests take a signed-in client, or a guest, through the ordering screens, from a
 * store's menu or a special order through to the orders tab. Each test opens activities with
 * launch, taps views and then runs the main looper, so that queued work finishes before anything
 * is checked. When a screen starts another activity for a result, answer takes the started Intent
 * and sends back a chosen place or a picked image. Results are checked on screen through toasts,
 * field errors and started activities, and on the server through the repositories inside
 * runBlocking. Cash.mAddressesData is shared by all tests and is cleared before each one.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderLocationActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderSuccessfullyRequestedActivity
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.UIComponent.Order.Components.OrderMessageDialog
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientActiveOrders
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientFinishOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.SpecialStoreFragment
import com.brareto.sa.Utils.Constants.Constant.PassingKeys.MODEL
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Pix
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J19-J22, J29, J30, J33 (client side): ordering from a store, special orders, saved addresses, confirmation, my orders. */
class OrderJobsTest : AppTestBase() {
    /**
     * Several tests wait for Cash.mAddressesData to become non-null. Without this reset, addresses
     * left by an earlier test would end such a wait before this test's screen had loaded anything.
     */
    @Before
    fun freshProcess() {
        Cash.mAddressesData = null // process-wide, as after a start
    }

    /**
     * Builds a nine-digit number starting with 5 from a random eight-digit part, for example
     * "512345678". Separate tests therefore usually sign in as different accounts, unlike the
     * fixed numbers used elsewhere.
     */
    private fun phone() = "5" + (10000000..99999999).random()
    /**
     * Runs the tasks already queued on the main looper, such as work posted by a click or a
     * fragment transaction, so checks made after it see their effects.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The !! fails right at the lookup when the id is absent, instead of at some later use of the
     * view.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    /**
     * Idling after the click lets whatever the click posted run before the next step.
     */
    private fun Activity.tap(id: Int) = v<View>(id).performClick().also { idle() }

    /** The rows a RecyclerView shows, laid out now. */
    private fun rows(rv: RecyclerView): List<View> {
        // Nothing is drawn in these tests, so without this exact 1080 by 5000 pixel measure and
        // layout the RecyclerView has no child rows. Rows that fall past that height may be left
        // out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun awaitStarted(cls: Class<*>): Intent {
        var next: Intent? = null
        // Each poll takes the next started Intent and stops once its target class is cls. The
        // condition only holds for a non-null Intent, so the !! below is safe once the wait has
        // ended.
        waitUntil { next = nextStarted(); next?.component?.className == cls.name }
        return next!!
    }

    /** Answers what [from] started for a result (of class [cls]) with [data]. */
    private fun answer(from: Activity, cls: Class<*>, data: Intent) {
        // receiveResult has to be given the very Intent that was started for a result, which is
        // why it is fetched with awaitStarted. Idling afterwards lets onActivityResult finish its
        // work.
        shadowOf(from).receiveResult(awaitStarted(cls), Activity.RESULT_OK, data)
        idle()
    }

    /**
     * Longitude is fixed and the address is built from the name. For example, place("Home", 24.70)
     * gives "Home street", which the tests later expect as the order's delivery address.
     */
    private fun place(name: String, lat: Double) =
        Intent().putExtra("lat", lat).putExtra("lng", 46.68).putExtra("address", "$name street").putExtra("name", name)

    /**
     * Imitates the image picker's answer: one path to a fresh temporary .jpg holding 64 bytes.
     */
    private fun picked() = Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS,
        arrayListOf(File.createTempFile("pick", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }.path))

    /**
     * orEmpty turns a null answer into an empty list, so callers can use single() and isEmpty()
     * directly.
     */
    private fun activeOrders() = runBlocking { ordersRepository.onGetActiveOrders().orEmpty() }

    /** The dialog the screen shows (under the tag the app uses). */
    private fun <T : Fragment> shown(fm: FragmentManager): T {
        // Idling first commits the transaction that shows the dialog. Without it, the lookup by
        // tag could come too early.
        idle()
        // The cast is unchecked. If no fragment has the tag, null comes back despite the non-null
        // type, and the test fails at the first use of the result.
        @Suppress("UNCHECKED_CAST") return fm.findFragmentByTag(MODEL) as T
    }

    @Test
    fun orderFromStore() { // J19
        signIn(phone())
        val store = launch(ActivitySpecialPlace::class.java, Intent().putExtra(MODEL, 1))
        // A lambda, because the fragment and its view may only appear after the store has loaded,
        // so the lookup has to be repeated.
        val shown = { store.supportFragmentManager.fragments.firstOrNull { it is SpecialStoreFragment }?.view }
        waitUntil { (shown()?.findViewById<RecyclerView>(R.id.rv_prodacts)?.adapter?.itemCount ?: 0) > 0 }
        val menu = shown()!!
        // The row is chosen by its name text, not its position.
        rows(menu.v(R.id.rv_prodacts)).first { it.findViewById<TextView>(R.id.tv_name)?.text == "Classic burger" }.performClick()
        menu.v<View>(R.id.btn_order_now).performClick()
        val details = launch(AddOrderDetailsActivity::class.java, awaitStarted(AddOrderDetailsActivity::class.java))
        // One chosen product fills the details as quantity, tab, name and a newline.
        assertEquals("1\tClassic burger\n", details.v<EditText>(R.id.order_details).text.toString())
        details.tap(R.id.add_order_images)
        answer(details, Pix::class.java, picked())
        // The first payment row, which the later check expects to be saved as "cash".
        rows(details.v<RecyclerView>(R.id.rv_payment))[0].performClick()
        details.tap(R.id.btn_continue)
        val location = launch(AddOrderLocationActivity::class.java, awaitStarted(AddOrderLocationActivity::class.java))
        // Input error: no delivery place yet.
        location.tap(R.id.iv_send)
        assertEquals(location.getString(R.string.error_delever), ShadowToast.getTextOfLatestToast())
        // A null here shows that the input error kept the screen from opening anything.
        assertNull(nextStarted())
        location.tap(R.id.rl_delever)
        answer(location, ActivityLocation::class.java, place("Home", 24.70))
        location.tap(R.id.iv_send)
        awaitStarted(OrderSuccessfullyRequestedActivity::class.java)
        // single() also checks that this new account has exactly one active order.
        val order = activeOrders().single()
        assertEquals(listOf("Burger House", "King Fahd Rd, Riyadh", "Home street", "cash"),
            listOf(order.storeName, order.receiveAddress, order.deliverAddress, order.payment_type))
        assertEquals(listOf("text", "image"), order.details.map { it.type })
        // Sent again, the order carries its image once.
        location.tap(R.id.iv_send)
        awaitStarted(OrderSuccessfullyRequestedActivity::class.java)
        // Two orders are expected, each with one text detail followed by one image detail.
        assertEquals(List(2) { listOf("text", "image") }, activeOrders().map { o -> o.details.map { it.type } })
    }

    @Test
    fun specialOrder() { // J20
        signIn(phone())
        // With the settings request failing, the screen opens without payment choices.
        failing("settings") { launch(AddOrderActivity::class.java).also { waitUntil { it.dialog?.isShowing == false } } }
        // This second launch, with the settings request working again, is the screen the test goes
        // on to use.
        val screen = launch(AddOrderActivity::class.java)
        val payments = screen.v<RecyclerView>(R.id.rv_payment)
        // Waits until both the payment choices and the saved addresses have loaded, so the taps
        // below meet the screen in its loaded state.
        waitUntil { (payments.adapter?.itemCount ?: 0) > 0 && Cash.mAddressesData != null }
        screen.tap(R.id.add_coupon)
        shown<AddCouponDialog>(screen.supportFragmentManager).dismiss()
        // Input error: no pickup place yet.
        screen.tap(R.id.bt_send_order)
        assertEquals(screen.getString(R.string.error_location_estlam), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
        screen.tap(R.id.rl_recive)
        answer(screen, ActivityLocation::class.java, place("Pharmacy", 24.71))
        screen.tap(R.id.rl_delever)
        answer(screen, ActivityLocation::class.java, place("Home", 24.70))
        screen.v<EditText>(R.id.order_details).setText("Two boxes of tea")
        screen.tap(R.id.rl_add_images)
        answer(screen, Pix::class.java, picked())
        // The second payment row, which the check below expects to be saved as "balance".
        rows(payments)[1].performClick()
        screen.tap(R.id.bt_send_order)
        awaitStarted(OrderSuccessfullyRequestedActivity::class.java)
        val order = activeOrders().single()
        assertEquals(listOf("Pharmacy street", "Home street", "balance", "Two boxes of tea"),
            listOf(order.receiveAddress, order.deliverAddress, order.payment_type, order.details[0].value))
        // With no store behind it, a special order has a store id of 0.
        assertEquals(0, order.storeId)
        assertEquals("image", order.details[1].type)
        // Sent again, the order carries its image once.
        screen.tap(R.id.bt_send_order)
        awaitStarted(OrderSuccessfullyRequestedActivity::class.java)
        assertEquals(List(2) { listOf("text", "image") }, activeOrders().map { o -> o.details.map { it.type } })
    }

    @Test
    fun guestIsSentToLogin() { // J20's guard (J19's screens have the same)
        // No signIn here, so sending as a guest has to lead to the login screen.
        val screen = launch(AddOrderActivity::class.java)
        screen.tap(R.id.bt_send_order)
        awaitStarted(LoginWithPhoneActivity::class.java)
    }

    @Test
    fun savedAddresses() { // J21
        signIn(phone())
        val screen = launch(AddOrderActivity::class.java)
        waitUntil { Cash.mAddressesData != null }
        screen.tap(R.id.rl_delever)
        answer(screen, ActivityLocation::class.java, place("Home", 24.70))
        // Opens the dialog that saves the chosen delivery place.
        screen.tap(R.id.iv_delever)
        val save = shown<AddAddresseDialog>(screen.supportFragmentManager).requireView()
        // Input error: no name.
        save.v<EditText>(R.id.ed_addresse_name).setText("")
        save.v<View>(R.id.btn_save_addresse).performClick()
        // With an empty name, the save button sets the field's error instead of saving.
        assertEquals(screen.getString(R.string.msg_addresse_name), save.v<EditText>(R.id.ed_addresse_name).error)
        save.v<EditText>(R.id.ed_addresse_name).setText("My home")
        save.v<View>(R.id.btn_save_addresse).performClick()
        waitUntil { Cash.mAddressesData?.size == 1 }

        // Later, in a new process: the order screen loads the saved places and offers them instead of the map.
        Cash.mAddressesData = null
        val again = launch(AddOrderActivity::class.java)
        waitUntil { Cash.mAddressesData?.size == 1 }
        again.tap(R.id.rl_recive)
        var list = shown<AddresseDialog>(again.supportFragmentManager).requireView().v<RecyclerView>(R.id.rv_addresses)
        // Picking a saved place fills in the pickup name directly; the null check below shows that
        // no map screen was started.
        rows(list)[0].performClick()
        idle()
        assertEquals("My home", again.v<TextView>(R.id.tv_receive_name).text.toString())
        assertNull(nextStarted())
        // Remove it.
        again.tap(R.id.rl_delever)
        list = shown<AddresseDialog>(again.supportFragmentManager).requireView().v(R.id.rv_addresses)
        // The delete icon sits inside the row itself, so it is found within that row.
        rows(list)[0].v<View>(R.id.iv_delete).performClick()
        waitUntil { Cash.mAddressesData?.isEmpty() == true }
        // Checks the server's copy as well as the cache.
        assertEquals(0, runBlocking { userRepositry.onAllAddresse()!!.size })
    }

    @Test
    fun confirmationOpensMyOrdersOrHome() { // J22
        signIn("500000002")
        val done = launch(OrderSuccessfullyRequestedActivity::class.java)
        done.tap(R.id.btn_my_request)
        // Launching with the started Intent passes the confirmation screen's extras on to Home.
        var home = launch(HomeActivity::class.java, awaitStarted(HomeActivity::class.java))
        // Exactly one fragment may be visible, and it has to be the orders tab.
        assertTrue(home.supportFragmentManager.fragments.single { it.isVisible } is MyOrdersFragment)
        done.tap(R.id.btn_home)
        home = launch(HomeActivity::class.java, awaitStarted(HomeActivity::class.java))
        assertTrue(home.supportFragmentManager.fragments.none { it is MyOrdersFragment })
    }

    /**
     * The order has no store and no images, is paid in cash, and uses text as its description. Its
     * id is then found by the first detail's value, so two active orders sharing that text would
     * make single() fail.
     */
    private fun newOrder(text: String) = runBlocking {
        ordersRepository.onCreateOrder(null, null, null, null, null, "Shop", 24.71, 46.67, "Home", 24.70, 46.68, "1", 0.0, 0.0,
            text, "cash", mutableListOf())
        ordersRepository.onGetActiveOrders()!!.single { it.details[0].value == text }.id.toString()
    }

    /** My orders from the app's start: Home's orders tab (current, or finished), its list rows by order id. */
    private fun myOrders(finished: Boolean): Pair<Fragment, Map<String, View>> {
        val home = launch(HomeActivity::class.java)
        home.tap(R.id.nav_orders)
        // The finished tab is opened only after the orders tab is showing.
        if (finished) home.tap(R.id.tv_finished_orders)
        val orders = home.supportFragmentManager.fragments.single { it is MyOrdersFragment }
        // The list itself is a child fragment of the orders tab, held in R.id.fragment.
        val list = orders.childFragmentManager.findFragmentById(R.id.fragment)!!
        val rv = list.requireView().v<RecyclerView>(R.id.recycler)
        // Waits for at least one item, so this helper fits only accounts that have orders in the
        // chosen tab.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Each row is keyed by the last tab-separated part of its state_key text. For example,
        // "…\t42" gives "42".
        return list to rows(rv).associateBy { it.v<TextView>(R.id.state_key).text.split("\t").last() }
    }

    @Test
    fun myActiveOrders() { // J29, J33
        val client = phone()
        signIn(client)
        // Three orders, with descriptions "a", "b" and "c", are unpacked into three ids.
        val (noBids, withBids, accepted) = listOf("a", "b", "c").map { newOrder(it) }
        // A second account makes the offers, each at price "15", on two of the orders. The client
        // then signs back in.
        signIn("500000001")
        runBlocking { listOf(withBids, accepted).forEach { delegateRepositry.onCreateOffer(it, "15", "24.7", "46.7") } }
        signIn(client)
        // Accepting the first offer on one order moves that order into a conversation.
        runBlocking { ordersRepository.onRespondOffer("${ordersRepository.onGetOffers(accepted)!![0].id}", "agree") }
        val conversation = activeOrders().single { "${it.id}" == accepted }.conversationId

        val (list, rows) = myOrders(finished = false)
        assertTrue(list is FragmentClientActiveOrders)
        // The list shows all three orders whatever their offer state, with waiting, offered and
        // accepted orders side by side.
        assertEquals(setOf(noBids, withBids, accepted), rows.keys)
        rows.getValue(withBids).performClick()
        // An order with offers opens the offers screen, carrying the order id.
        assertEquals(withBids, awaitStarted(AllOffersActivityActivtiy::class.java).getStringExtra(MODEL))
        rows.getValue(accepted).performClick()
        // An accepted order opens the chat, carrying its conversation id.
        assertEquals("$conversation", awaitStarted(ChatOrderActivity::class.java).getStringExtra(MODEL))
        rows.getValue(noBids).performClick()
        // An order without offers opens a confirmation dialog instead of starting a screen.
        val ask = shown<OrderMessageDialog>(list.childFragmentManager)
        ask.requireView().v<View>(R.id.btn_confirm).performClick()
        // The dialog goes away once cancelling is done, and only then is the server checked.
        waitUntil { !ask.isAdded }
        assertEquals(setOf(withBids, accepted), activeOrders().map { "${it.id}" }.toSet())
    }

    @Test
    fun cancellingTheOnlyActiveOrderLeavesNoRow() { // J29
        signIn(phone())
        newOrder("the only one")
        val (list, rows) = myOrders(finished = false)
        rows.values.single().performClick()
        shown<OrderMessageDialog>(list.childFragmentManager).requireView().v<View>(R.id.btn_confirm).performClick()
        // The list has to drop the last row too, ending with zero items.
        waitUntil { list.requireView().v<RecyclerView>(R.id.recycler).adapter!!.itemCount == 0 }
        assertTrue(activeOrders().isEmpty())
    }

    @Test
    fun myFinishedOrders() { // J30
        signIn(phone())
        val order = newOrder("finished one")
        // The server lists cancelled orders with the finished ones, so this order shows in the
        // finished tab.
        runBlocking { conversationRepositry.onClientCancelOrder(order.toInt(), 0) }
        val (list, rows) = myOrders(finished = true)
        assertTrue(list is FragmentClientFinishOrders)
        assertEquals(setOf(order), rows.keys)
    }
}
