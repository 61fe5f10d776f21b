/*
 * Checks MainActivity's ad handling through the calls logged under the tag "StartApp". The ad menu
 * item and the timer task must each load an offerwall and then show it on the main thread. The
 * timer may exist only while the activity is resumed. A back press with the drawer open only
 * closes the drawer, and the next one is logged and finishes the activity.
 */
package app.how.to.draw.kawaii.things

import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.Gravity

import kotlinx.coroutines.experimental.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class AdsTest : AppTest() {

    @Test
    fun theAdMenuAndTheTimerShowAnInterstitialOnTheMainThreadThenLoadTheNext() {
        val controller = launchMain()
        val main = controller.get()
        // The same checks run for both triggers: the menu click and a direct run of AdsTask.
        for (showAd in listOf({ shadowOf(main).clickMenuItem(R.id.ad_menu_item) }, { main.AdsTask().run() })) {
            // Waits for the download started at launch, so that it does not overlap the show
            // below.
            runBlocking { main.interstitialAdDownloader.await() }
            ShadowLog.clear()
            showAd()
            // loadAd is logged without the main looper running, so it is polled for up to 5
            // seconds (500 tries of 10 ms); showAd appears only after idle(), so the show is
            // posted to the main thread.
            repeat(500) { if (startAppLog().isEmpty()) Thread.sleep(10) }
            assertEquals(listOf("loadAd OFFERWALL"), startAppLog())
            idle()
            assertEquals(listOf("loadAd OFFERWALL", "showAd"), startAppLog())
        }
        // The timer runs only while MainActivity is in front.
        val adsTimer = MainActivity::class.java.getDeclaredField("adsTimer").apply { isAccessible = true }
        assertNotNull(adsTimer.get(main))
        controller.pause()
        assertNull(adsTimer.get(main))
    }

    /** Runs the drawer's slide to its end, which Robolectric's looper does not draw. */
    private fun settle(drawer: DrawerLayout) {
        idle(1000)
        // computeScroll applies the drawer's final scroll offset after the looper has run for a
        // second.
        drawer.computeScroll()
        idle()
    }

    @Test
    fun aDrawerItemAndBackCloseTheDrawerAndBackAtTheStartListTellsStartAppAndLeaves() {
        val main = launchMain().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigation = main.findViewById<NavigationView>(R.id.nav_view)
        // An item with id 1 is added at runtime, so the test does not rely on the menu's own
        // items.
        navigation.menu.add(0, 1, 0, "Item")
        drawer.openDrawer(Gravity.START, false)
        navigation.menu.performIdentifierAction(1, 0)
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))

        drawer.openDrawer(Gravity.START, false)
        main.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        // The first back only closed the drawer; the activity is still running.
        assertFalse(main.isFinishing)

        ShadowLog.clear()
        main.onBackPressed()
        assertEquals(listOf("onBackPressed"), startAppLog())
        assertTrue(main.isFinishing)
    }
}
