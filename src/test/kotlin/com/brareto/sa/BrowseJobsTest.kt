/*
 * Walks the browsing screens, home, places of a category, search, place and store pages, branches,
 * opening times and comments, against the backend's fixed data, mostly by reading and tapping
 * RecyclerView rows. The helpers settle the main looper for 100 ms around each step so layout,
 * fragment commits and posted clicks finish, and click also asserts a listener handled the tap.
 * Started intents are taken off Robolectric's queue one at a time, so started and open must be
 * called once per navigation, in order. openCategory and openStore chain from a new HomeActivity
 * to the target screen and wait until its list has loaded.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.PlaceCommentsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Components.TimesDialog
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.GooglePlaceFragment
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.SpecialStoreFragment
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.google.android.gms.maps.SupportMapFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Home, places of a category, search, place and store details, branches, opening times and store comments (J11-J18). */
@Config(qualifiers = "w411dp-h1600dp") // tall enough for every row of these screens' lists to be laid out
class BrowseJobsTest : AppTestBase() {
    /**
     * Both find helpers throw on a missing id, so the failure points at the lookup.
     */
    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    /**
     * A "5" and eight random digits, so signed-in tests get accounts no other test used.
     */
    private fun freshPhone() = "5" + (10000000..99999999).random()

    /** Lets posted work (layout passes, fragment commits, map callbacks, click debouncing) run. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun rows(rv: RecyclerView): List<View> = settle().let { (0 until rv.childCount).map(rv::getChildAt) }

    /**
     * first throws when no row shows the text, failing the test right there.
     */
    private fun row(rv: RecyclerView, text: String): View = rows(rv).first { text in visibleTexts(it) }

    /**
     * performClick returns true only when a click listener ran, so the assertion catches rows with
     * no listener; settling before lets pending layout finish, settling after lets the handler's
     * posted work run.
     */
    private fun click(v: View) = settle().also { assertTrue(v.performClick()) }.also { settle() }

    /**
     * Consumes the next started intent and fails unless it targets cls.
     */
    private fun started(cls: Class<*>): Intent = nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }

    private fun <T : Activity> open(cls: Class<T>): T = launch(cls, started(cls))

    /** The places list under [root] once it shows [count] rows. */
    private fun places(root: View, count: Int): RecyclerView =
        root.find<RecyclerView>(R.id.recycler).also { rv -> waitUntil { rv.adapter!!.itemCount == count } }

    /** From the home page (categories grid) to the places of its category at [position]. */
    private fun openCategory(position: Int, count: Int): PlacesAtivity {
        val home = launch(HomeActivity::class.java)
        val cats = home.find<View>(R.id.home_content).find<RecyclerView>(R.id.recycler)
        // Five rows: special order, all, then three categories; so position 2 is Restaurants, 3
        // Cafes and 4 Pharmacies.
        waitUntil { cats.adapter?.itemCount == 5 }
        click(rows(cats)[position])
        return open(PlacesAtivity::class.java).also { places(it.window.decorView, count) }
    }

    /** From the home page's store slider to the nearest store's page, loaded with its menu. */
    private fun openStore(): ActivitySpecialPlace {
        val home = launch(HomeActivity::class.java)
        val slider = home.find<RecyclerView>(R.id.rv_cats_places)
        // Only waits for the adapter; the row lookup next settles and fails if the store is not
        // yet shown.
        waitUntil { slider.adapter != null }
        click(row(slider, "Burger House"))
        return open(ActivitySpecialPlace::class.java).also { storeMenu(it) }
    }

    /**
     * The store page counts as loaded once its menu has at least one product.
     */
    private fun storeMenu(store: Activity): RecyclerView =
        store.find<RecyclerView>(R.id.rv_prodacts).also { rv -> waitUntil { rv.adapter!!.itemCount > 0 } }

    /**
     * The cast throws when another fragment fills the frame, e.g. the times dialog's host being
     * replaced.
     */
    private fun storeFragment(store: ActivitySpecialPlace) =
        store.supportFragmentManager.findFragmentById(R.id.make_order_frame) as SpecialStoreFragment

    @Test
    fun homeShowsStoresCategoriesAndBottomAd() {
        signIn(freshPhone())
        val home = launch(HomeActivity::class.java)
        val card = home.find<View>(R.id.relative_card)
        // The ad card shows once the home ads reply arrives.
        waitUntil { card.isShown }
        assertEquals("Free delivery this week", home.find<TextView>(R.id.ad_txt).text)
        val cats = home.find<View>(R.id.home_content).find<RecyclerView>(R.id.recycler)
        assertEquals(listOf(home.getString(R.string.special_order), home.getString(R.string.all), "Restaurants", "Cafes", "Pharmacies"),
            rows(cats).flatMap { visibleTexts(it) })

        // Closing hides the card at once; the wait then polls the backend until its ads reply has
        // no bottom ad, so the close is also sent to the server.
        click(home.find(R.id.close_btn))
        assertFalse(card.isShown)
        waitUntil { runBlocking { homeRepositry.onHomeAds(prefs.lat, prefs.lang) }!!.bottomAd.isEmpty() }

        // Row 0, special order, starts the order screen instead of a places list.
        click(rows(cats)[0])
        started(AddOrderActivity::class.java)
        click(row(home.find(R.id.rv_cats_places), "Burger House"))
        // The store row passes store id 1 as an int extra; 0 would mean it was missing.
        assertEquals(1, started(ActivitySpecialPlace::class.java).getIntExtra(Constant.PassingKeys.MODEL, 0))
    }

    /** On a phone screen, after a swipe up on Home's list (categories, or places), one of its rows shows whole. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun homeListShowsAWholeRowOnAPhone() {
        signIn(freshPhone())
        // Runs once with the categories grid and once with the places list, each on a new
        // HomeActivity after the preference change.
        for (categories in listOf(true, false)) {
            prefs.setCategory(categories)
            val home = launch(HomeActivity::class.java)
            val list = if (categories) home.find<View>(R.id.home_content).find<RecyclerView>(R.id.recycler).also { rv -> waitUntil { rv.adapter?.itemCount == 5 } }
                else places(home.find(R.id.home_container), 5)
            waitUntil { home.find<View>(R.id.relative_card).isShown }
            val t = android.os.SystemClock.uptimeMillis()
            val x = list.width / 2f
            // Drags from y=100 up through ten moves of 40 px to y=-300, a 400 px upward swipe over
            // 400 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100f, 0))
            (1..10).forEach { list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * it, MotionEvent.ACTION_MOVE, x, 100f - 40 * it, 0)) }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, -300f, 0))
            val seen = Rect()
            // A row shows whole when its visible rect on screen is as tall as the row itself.
            assertTrue(rows(list).any { it.getGlobalVisibleRect(seen) && seen.height() == it.height })
        }
    }

    @Test
    fun placesOfCategoryInHomeListOpenStoreOrPlace() {
        // With categories off, Home shows the places list in its container and the categories as
        // filters above it.
        prefs.setCategory(false)
        val home = launch(HomeActivity::class.java)
        val container = home.find<View>(R.id.home_container)
        places(container, 5)
        val cats = home.find<View>(R.id.home_content).find<RecyclerView>(R.id.recycler)
        // Tapping a category filters the same list from five places down to two.
        click(row(cats, "Cafes"))
        val list = places(container, 2)
        assertEquals(listOf("Dates Cafe", "Morning Cafe"), rows(list).map { it.find<TextView>(R.id.tv_name).text.toString() })

        // A special store opens ActivitySpecialPlace with its int id; a Google place opens
        // ActivityPlace with the whole Place object.
        click(row(list, "Morning Cafe"))
        assertEquals(2, started(ActivitySpecialPlace::class.java).getIntExtra(Constant.PassingKeys.MODEL, 0))
        click(row(list, "Dates Cafe"))
        assertEquals("gp-cafe-1", (started(ActivityPlace::class.java).getSerializableExtra(Constant.PassingKeys.MODEL) as com.brareto.sa.data.Model.HomeData.Place).placeId)
    }

    @Test
    fun placesOfCategoryRefreshAndEmptyState() {
        val pharmacies = openCategory(4, 1)
        assertEquals(listOf("City Pharmacy"), rows(pharmacies.find(R.id.recycler)).map { it.find<TextView>(R.id.tv_name).text.toString() })
        val swipe = pharmacies.find<SwipeRefreshLayout>(R.id.swiperefresh)
        // Calling onRefresh alone does not set the spinner, so it is set first; the wait then
        // shows the screen turned it off after reloading.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !swipe.isRefreshing }
        assertEquals(1, pharmacies.find<RecyclerView>(R.id.recycler).adapter!!.itemCount)

        // A category built in the test with no places on the backend; the empty state view must
        // show and the list stay empty.
        val none = launch(PlacesAtivity::class.java, Intent().putExtra(Constant.PassingKeys.MODEL, CategoryModel("Groceries", "", "grocery")))
        waitUntil { none.find<View>(R.id.mState).isShown }
        assertEquals(0, none.find<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun searchWithinCategoryAndEmptyQuery() {
        val cafes = openCategory(3, 2)
        // The search field opens the search screen with the category's key as its extra.
        click(cafes.find(R.id.et_search))
        val search = open(SearchActivity::class.java)
        assertEquals("cafe", search.intent.getStringExtra(Constant.PassingKeys.MODEL))

        // An empty query shows a toast and sends nothing: no progress view, and models stays null.
        search.onQueryTextSubmit("")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cheack_place), ShadowToast.getTextOfLatestToast())
        assertFalse(search.find<View>(R.id.mProgress).isShown)
        assertNull(search.models)

        // The second argument submits the query, which searches within the category and gives one
        // place.
        search.find<android.widget.SearchView>(R.id.search).setQuery("morning", true)
        val list = places(search.window.decorView, 1)
        click(row(list, "Morning Cafe"))
        assertEquals(2, started(ActivitySpecialPlace::class.java).getIntExtra(Constant.PassingKeys.MODEL, 0))
    }

    @Test
    fun googlePlaceDetailsShareAndTabs() {
        click(row(openCategory(2, 2).find(R.id.recycler), "Shawarma Corner"))
        val guestView = open(ActivityPlace::class.java)
        waitUntil { guestView.supportFragmentManager.findFragmentById(R.id.make_order_frame) is GooglePlaceFragment }
        // As a guest, the waiting orders tab sends the user to phone login instead of switching
        // tabs.
        click(guestView.find(R.id.tv_postpone_orders))
        started(LoginWithPhoneActivity::class.java)

        // Signs in, then reopens the same place with the guest screen's intent.
        signIn("500000001")
        val place = launch(ActivityPlace::class.java, guestView.intent)
        val frame = { place.supportFragmentManager.findFragmentById(R.id.make_order_frame) }
        waitUntil { frame() is GooglePlaceFragment }
        assertEquals("Shawarma Corner", place.find<TextView>(R.id.title_text).text)
        assertEquals("Malaz, Riyadh", place.find<TextView>(R.id.tv_google_address).text)
        assertTrue(place.find<View>(R.id.content_tab).isShown)

        click(place.find(R.id.ll_share))
        // The share tap starts a chooser wrapping the real share intent in EXTRA_INTENT; its text
        // is name, newline, address, newline.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Shawarma Corner\nMalaz, Riyadh\n", share.getStringExtra(Intent.EXTRA_TEXT))

        // Both tabs replace the fragment in the same frame.
        click(place.find(R.id.tv_postpone_orders))
        assertTrue(frame() is PlaceWaitingOrders)
        click(place.find(R.id.tv_resturant_info))
        assertTrue(frame() is GooglePlaceFragment)
    }

    @Test
    fun specialStoreMenuAndPickedProducts() {
        val store = openStore()
        assertEquals("King Fahd Rd, Riyadh", store.find<TextView>(R.id.tv_place_addresse).text)
        assertTrue(store.find<View>(R.id.tv_discount).isShown)
        val chips = store.find<RecyclerView>(R.id.cats_recycler)
        assertEquals(listOf("Burgers", "Sides"), rows(chips).flatMap { visibleTexts(it) })
        // Tapping the second chip selects it and clears the first, as the select flags show.
        click(rows(chips)[1])
        assertEquals(listOf(false, true), storeFragment(store).mCategoryModels.map { it.select })

        val menu = storeMenu(store)
        click(row(menu, "Classic burger"))
        val count = { row(menu, "Classic burger").find<TextView>(R.id.tv_counter_value).text.toString() }
        click(row(menu, "Classic burger").find(R.id.iv_minuse))
        assertEquals("1", count())
        click(row(menu, "Classic burger").find(R.id.iv_pluse))
        assertEquals("2", count())
        click(row(menu, "Fries"))
        // Removing Fries takes it out of the picked products and hides its remove icon.
        click(row(menu, "Fries").find(R.id.iv_remove))
        assertFalse(row(menu, "Fries").find<View>(R.id.iv_remove).isShown)

        click(store.find(R.id.btn_order_now))
        val picked = started(AddOrderDetailsActivity::class.java).getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel
        // Details hold one line per picked product, quantity then tab then name; the price is 50.0
        // for the two burgers.
        assertEquals("2\tClassic burger\n", picked.details)
        assertEquals(50.0, picked.price, 0.001)
        // A second press gives the same total, not the first one added again.
        click(store.find(R.id.btn_order_now))
        assertEquals(50.0, (started(AddOrderDetailsActivity::class.java).getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel).price, 0.001)
    }

    @Test
    fun branchOnMapReopensStoreForIt() {
        val store = openStore()
        click(store.find(R.id.tv_change_addresse))
        // The branches screen is started for a result, so it is read from the for-result queue and
        // relaunched with that intent.
        val forResult = shadowOf(store).nextStartedActivityForResult
        assertEquals(ActivityBranches::class.java.name, forResult.intent.component!!.className)
        val branches = launch(ActivityBranches::class.java, forResult.intent)
        settle()
        click(branches.find(R.id.btn_list))
        assertEquals(listOf("King Fahd Rd", "Olaya St"),
            rows(branches.find(R.id.recycler)).map { it.find<TextView>(R.id.tv_branch_address).text.toString() })

        val map = (branches.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
        assertEquals(2, map.markers.size)
        // Tapping the second marker sets RESULT_OK and returns the store model for branch id 102.
        map.performMarkerClick(map.markers[1])
        assertEquals(Activity.RESULT_OK, shadowOf(branches).resultCode)
        val chosen = shadowOf(branches).resultIntent
        assertEquals(102, (chosen.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel).store!!.id)

        // Handing the result back makes the store page finish and start a new one for the chosen
        // branch.
        shadowOf(store).receiveResult(forResult.intent, Activity.RESULT_OK, chosen)
        assertTrue(store.isFinishing)
        val branch = open(ActivitySpecialPlace::class.java)
        storeMenu(branch)
        assertEquals("Olaya St", branch.find<TextView>(R.id.tv_place_addresse).text)

        // A store without branches opens the branch screen with none.
        val bare = (chosen.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel).also { it.branches.clear() }
        val none = launch(ActivityBranches::class.java, Intent().putExtra(Constant.PassingKeys.MODEL, bare))
        settle()
        assertTrue((none.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map.markers.isEmpty())
    }

    @Test
    fun openingTimesDialog() {
        val store = openStore()
        click(store.find(R.id.tv_show_times))
        // The times dialog sits in the store fragment's child fragment manager under the MODEL key
        // as its tag.
        val times = storeFragment(store).childFragmentManager.findFragmentByTag(Constant.PassingKeys.MODEL) as TimesDialog
        assertEquals("Sat-Thu 10:00-23:00\nFri 13:00-23:00", times.requireView().find<TextView>(R.id.tv_opening_hours).text)
        click(times.requireView().find(R.id.btn_close_times))
        // The close button dismisses the dialog, so it is no longer added.
        assertFalse(times.isAdded)
    }

    @Test
    fun storeCommentsLikeAndDislike() {
        signIn(freshPhone())
        val store = openStore()
        click(store.find(R.id.ll_client_comments))
        val comments = open(PlaceCommentsActivity::class.java)
        val list = comments.find<RecyclerView>(R.id.recycler_list)
        // The comments list holds two reviews in the fixture data.
        waitUntil { list.adapter!!.itemCount == 2 }
        val sara = { row(list, "Sara") }
        val likes = sara().find<TextView>(R.id.tv_like).text.toString().toInt()
        // The like count rises on screen before any server reply is awaited.
        click(sara().find(R.id.iv_like))
        assertEquals("${likes + 1}", sara().find<TextView>(R.id.tv_like).text)
        // Polls store 1's reviews as the signed-in user; action is that user's own vote on Sara's
        // review and numLike its total.
        val mine = { runBlocking { homeRepositry.onGetStoreReviews(1) }!!.first { it.name == "Sara" } }
        waitUntil { mine().action == Constant.CommentAction.LIKE }
        assertEquals(likes + 1, mine().numLike)


        // Another user's first vote, a dislike, leaves the like count; switching it to a like lowers the dislikes.
        signIn(freshPhone())
        val again = launch(PlaceCommentsActivity::class.java, comments.intent).find<RecyclerView>(R.id.recycler_list)
        waitUntil { again.adapter!!.itemCount == 2 }
        val other = { row(again, "Sara") }
        val dislikes = other().find<TextView>(R.id.tv_dislike).text.toString().toInt()
        click(other().find(R.id.iv_dislike))
        // A first dislike raises only the dislike count.
        assertEquals(listOf("${likes + 1}", "${dislikes + 1}"), listOf(other().find<TextView>(R.id.tv_like).text, other().find<TextView>(R.id.tv_dislike).text).map { it.toString() })
        waitUntil { mine().action == Constant.CommentAction.DISLIKE }
        click(other().find(R.id.iv_like))
        // Switching the vote to like adds a like and takes the dislike back, e.g. likes from 1 to
        // 2 with dislikes back to their start.
        assertEquals(listOf("${likes + 2}", "$dislikes"), listOf(other().find<TextView>(R.id.tv_like).text, other().find<TextView>(R.id.tv_dislike).text).map { it.toString() })
        waitUntil { mine().action == Constant.CommentAction.LIKE }
        assertEquals(likes + 2, mine().numLike)
    }
}
