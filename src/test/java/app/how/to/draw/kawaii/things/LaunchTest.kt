package app.how.to.draw.kawaii.things

import android.support.v7.widget.Toolbar

import app.how.to.draw.kawaii.things.customWallAd.AdWall
import app.how.to.draw.kawaii.things.splash.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTest() {

    /** The start: launches the app through the manifest and prints what the first screen shows. */
    @Test
    fun startsTheApp() {
        val splash = launchSplash()
        idle(SplashActivity.SPLASH_DELAY)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = launchMain()
        val title = main.findViewById<Toolbar>(R.id.toolbar).title
        println("Screen: ${main.javaClass.simpleName}, toolbar: $title, buttons: ${buttonLabels(main)}")
        assertEquals(main.getString(R.string.app_name), title)
        assertEquals(listOf("Kawaii animals", "Drawing tips"), buttonLabels(main))
    }

    @Test
    fun splashOpensMainOnlyOnceWhenTheLoadAndTheTimerBothEnd() {
        val splash = launchSplash()
        app.adWall.isReady.value = AdWall.State.READY
        idle(SplashActivity.SPLASH_DELAY)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
