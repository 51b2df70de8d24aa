package com.brareto.sa

import android.os.Looper
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app from its launcher, as the README's start command does, and prints the first screen it reaches. */
class StartAppTest : AppTestBase() {
    @Test
    fun firstStartReachesLanguageScreen() {
        // A fresh install's device id is the token fetched when it is first read.
        assertTrue(prefs.device_Id.startsWith("local-"))
        launch(ActivitySplash::class.java)
        // Three seconds of main-looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = nextStarted()!!
        assertEquals(ActivityLangauge::class.java.name, next.component!!.className)
        val screen = launch(ActivityLangauge::class.java, next)
        println("First screen: ${screen.javaClass.simpleName} ${visibleTexts(screen.window.decorView)}")
    }

    @Test
    fun loggedInStartOpensHome() {
        signIn("500000002")
        launch(ActivitySplash::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun splashLeftBeforeItsDelayOpensNothing() {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup()
        // The splash is left and destroyed before its delay, so when the delay passes nothing may
        // be started.
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(nextStarted())
    }

    @Test
    fun backOnATaskRootScreenGoesHomeWhileLoggedIn() {
        signIn("500000002")
        val language = launch(ActivityLangauge::class.java)
        language.onBackPressed()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(language.isFinishing)

        // Home, after a later screen was closed, leaves on back rather than opening another Home.
        val home = launch(HomeActivity::class.java)
        Robolectric.buildActivity(ActivityLangauge::class.java).setup().pause().stop().destroy()
        // Intents left from the earlier screens are drained, so the check after back sees only
        // what Home starts.
        while (nextStarted() != null) continue
        home.onBackPressed()
        assertNull(nextStarted())
    }
}
