package com.brareto.sa

import android.os.Looper
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app from its launcher, as the README's start command does, and prints the first screen it reaches. */
class StartAppTest : AppTestBase() {
    @Test
    fun firstStartReachesLanguageScreen() {
        launch(ActivitySplash::class.java)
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
}
