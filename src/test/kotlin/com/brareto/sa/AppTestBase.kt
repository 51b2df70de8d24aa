package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.backend.Backend
import com.brareto.sa.data.Model.UserData.UserData
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs each test under Robolectric with the backend replacement on a free local port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        /**
         * Port 0 lets the system pick a free port. The companion is shared by every subclass, so
         * the backend starts once per test process and all later tests reuse it and the data it
         * holds.
         */
        val backend: Backend by lazy { Backend().start(0).also { System.setProperty("app.server", it.server()) } }
    }

    @Before
    fun startBackend() {
        // Touching the lazy property starts the backend and sets the app.server property before
        // any test body runs.
        backend
    }

    val prefs get() = PreferancesHelper(RuntimeEnvironment.getApplication())

    /** Logs [phone] in through the app's repository (phone login, then the activation code) and stores it as the app does. */
    fun signIn(phone: String): UserData = runBlocking {
        // The token from the phone login is stored before activation is requested, the same order
        // the app follows.
        prefs.setUserAuthToken(authRepositry.onMobilePhone(phone, "token", "966")!!.token!!)
        val user = authRepositry.onActiveAcount(backend.activationCode(phone))!!
        prefs.setUserAuthToken(user.token!!)
        prefs.setUserData(user)
        // The category layout flag is true only when ui_type is exactly "categories".
        prefs.setCategory(user.ui_type == "categories")
        prefs.setLoginStatus(true)
        user
    }

    /** Runs the main looper until [cond] holds; network replies arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            // Fails once the deadline passes instead of looping forever. The condition is always
            // checked at least once, so a condition that already holds never fails.
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives the threads that carry network replies time to post their
            // results.
            Thread.sleep(20)
        }
        // One more pass runs whatever the reply that met the condition posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs [block] while the backend answers [route] with a failure, as a server error would. */
    fun <T> failing(route: String, block: () -> T): T {
        @Suppress("UNCHECKED_CAST")
        val routes = Backend::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(backend) as MutableMap<String, Any>
        // The `!!` fails the test at once for a route the backend does not have. While the route
        // is missing, the backend answers it as a failure.
        val kept = synchronized(backend) { routes.remove(route)!! }
        try {
            return block()
        } finally {
            // Runs even when block throws, so a failing test cannot leave the route missing for
            // later tests.
            synchronized(backend) { routes[route] = kept }
        }
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()

    /** The texts of the visible TextViews (buttons included) under [view]. */
    fun visibleTexts(view: View): List<String> = when {
        // A view that is not shown, including one under a hidden parent, adds no texts.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Picasso's provider, which a real build's merged manifest starts; Robolectric starts no providers. */
    @Before
    fun startPicasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // A bound click disables Butterknife's buttons until the looper runs; a test's end resets the looper, not the flag.
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    }
}
