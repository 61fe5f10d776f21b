/*
 * Base for Robolectric tests that drive the app the way its manifest starts it. It launches the
 * splash screen and advances the main looper's clock so the splash hands over to MainActivity. It
 * polls the ad wall until its load ends and finds on-screen list buttons by label. After each test
 * it clears Picasso's static singleton.
 */
package app.how.to.draw.kawaii.things

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button

import app.how.to.draw.kawaii.things.customWallAd.AdWall
import app.how.to.draw.kawaii.things.splash.SplashActivity

import com.squareup.picasso.Picasso

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

import java.time.Duration

/** Starts the app as Android does: the Application and the launcher activity from the manifest. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Read on every access, so each test sees the Application Robolectric built for it.
     */
    val app get() = RuntimeEnvironment.getApplication() as Application

    @After
    fun forgetPicasso() {
        // Picasso's static singleton outlives each test's Application.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs main-looper tasks due within millis of looper time; the default 0 runs only tasks
     * already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun launchSplash(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class is taken from the launch intent rather than named here. asSubclass
        // fails the test if it is not a SplashActivity.
        val launcher = Class.forName(intent.component!!.className).asSubclass(SplashActivity::class.java)
        // setup() drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    /** Launches the app: the splash opens MainActivity within SPLASH_DELAY and finishes. */
    fun launchMain(): ActivityController<MainActivity> {
        val splash = launchSplash()
        // Advancing the clock by SPLASH_DELAY lets the splash's delayed start fire.
        idle(SplashActivity.SPLASH_DELAY)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Robolectric only records the started intent, so MainActivity is built from it here.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }

    /** Waits for the ad wall's load to end and gives its state. */
    fun awaitLoad(): AdWall.State? {
        // Up to 100 rounds with 100 ms sleeps, about ten seconds of real time. idle() runs posted
        // main-thread work, and the sleep gives real time to work the looper clock does not drive.
        for (i in 1..100) {
            idle()
            if (app.adWall.state.value != AdWall.State.NOT_READY) break
            Thread.sleep(100)
        }
        // A value still NOT_READY here means the load did not end within the rounds.
        return app.adWall.state.value
    }

    fun buttons(main: MainActivity): List<Button> {
        // Takes the container's first child as the button list. Any child that is not a Button
        // makes the cast throw.
        val list = main.findViewById<ViewGroup>(R.id.main_container).getChildAt(0) as ViewGroup
        return (0 until list.childCount).map { list.getChildAt(it) as Button }
    }

    fun buttonLabels(main: MainActivity) = buttons(main).map { it.text.toString() }

    fun click(main: MainActivity, label: String) {
        // first throws NoSuchElementException when no button has the label. idle() then runs the
        // work the click posted.
        buttons(main).first { it.text == label }.performClick()
        idle()
    }

    /**
     * The messages logged under the tag StartApp, in logging order.
     */
    fun startAppLog() = ShadowLog.getLogsForTag("StartApp").map { it.msg }
}
