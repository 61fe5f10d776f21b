package app.how.to.draw.kawaii.things

import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import app.how.to.draw.kawaii.things.customWallAd.AdWall
import app.how.to.draw.kawaii.things.splash.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Checks the app's screens end to end through AppTest's helpers. It covers the start screen's
 * title and buttons, the splash hand-over after a rotation, and nested button lists with back
 * navigation. It also covers the step-by-step drawing viewer with its button bounds, and the tip
 * screens. Pictures are told apart by the color of one sampled pixel.
 */
class ScreensTest : AppTest() {

    /** The start: launches the app through the manifest and prints what the first screen shows. */
    @Test
    fun startsTheApp() {
        val main = launchMain().get()
        val title = main.findViewById<Toolbar>(R.id.toolbar).title
        // Prints what the first screen shows, for reading in the test output.
        println("Screen: ${main.javaClass.simpleName}, toolbar: $title, buttons: ${buttonLabels(main)}")
        assertEquals(main.getString(R.string.app_name), title)
        assertEquals(listOf("Kawaii animals", "Drawing tips"), buttonLabels(main))
    }

    @Test
    fun splashOpensMainOnlyOnceWhenTheLoadAndTheTimerBothEndAfterARotation() {
        awaitLoad()
        // The first load has ended, so the state is put back to NOT_READY to make the splash built
        // next see a pending load.
        app.adWall.state.value = AdWall.State.NOT_READY
        // recreate() stands for a rotation, giving a second activity instance before the load and
        // the timer both end.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().recreate().get()
        app.adWall.state.value = AdWall.State.READY
        idle(SplashActivity.SPLASH_DELAY)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Each nextStartedActivity call takes one recorded start, so null on the second call shows
        // MainActivity was started exactly once.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aListButtonOpensItsNestedListAndBackReturns() {
        val main = launchMain().get()
        click(main, "Kawaii animals")
        assertEquals(listOf("Cat", "Bunny"), buttonLabels(main))
        main.onBackPressed()
        idle()
        assertEquals(listOf("Kawaii animals", "Drawing tips"), buttonLabels(main))
    }

    /**
     * Samples the pixel at (100, 100), so each picture must be at least 101 pixels wide and high.
     */
    private fun imageColor(main: MainActivity, id: Int = R.id.stepImageView) =
            (main.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.getPixel(100, 100)

    /**
     * Written as Long literals because 0xFFE91E63 exceeds Int.MAX_VALUE. toInt() keeps the low 32
     * bits, giving the negative ARGB Int that getPixel returns.
     */
    private val catSteps = listOf(0xFFE91E63, 0xFFFF9800, 0xFF3F51B5).map { it.toInt() }

    /**
     * Reaches the cat through the real buttons from the start screen, so it opens at its first
     * step.
     */
    private fun openTheCat() = launchMain().get().also { click(it, "Kawaii animals"); click(it, "Cat") }

    @Test
    fun aDrawingShowsOneStepAtATimeAndBackReturnsToItsList() {
        val main = openTheCat()
        val next = main.findViewById<Button>(R.id.nextButton)
        assertEquals(catSteps[0], imageColor(main))
        next.performClick()
        assertEquals(catSteps[1], imageColor(main))
        next.performClick()
        assertEquals(catSteps[2], imageColor(main))
        main.findViewById<Button>(R.id.previousButton).performClick()
        assertEquals(catSteps[1], imageColor(main))
        // Back after a step returns to the nested list, not to the start screen.
        main.onBackPressed()
        idle()
        assertEquals(listOf("Cat", "Bunny"), buttonLabels(main))
    }

    @Test
    fun neitherButtonMovesPastItsEndAndThereItIsDisabled() {
        val main = openTheCat()
        val previous = main.findViewById<Button>(R.id.previousButton)
        val next = main.findViewById<Button>(R.id.nextButton)
        assertFalse(previous.isEnabled)
        // A click on the disabled previous button must leave the first step shown.
        previous.performClick()
        assertEquals(catSteps[0], imageColor(main))
        next.performClick()
        next.performClick()
        assertFalse(next.isEnabled)
        // Two clicks reach the last of the three steps, and a further click must change nothing.
        next.performClick()
        assertEquals(catSteps[2], imageColor(main))
        assertTrue(previous.isEnabled)
    }

    @Test
    fun aTipShowsItsTextAndPictureAndAnotherTipAfterBackShowsItsOwn() {
        val main = launchMain().get()
        click(main, "Drawing tips")
        // Each triple is a button label, words its text must contain ignoring case, and its
        // picture's color. Back after each tip returns to the tips list so the next label can be
        // clicked.
        for ((label, words, color) in listOf(Triple("Soft round lines", "round lines", 0xFF4CAF50), Triple("Big shiny eyes", "big eyes", 0xFF212121))) {
            click(main, label)
            assertTrue(main.findViewById<TextView>(R.id.tipTextView).text.contains(words, ignoreCase = true))
            assertEquals(color.toInt(), imageColor(main, R.id.tipImageView))
            main.onBackPressed()
            idle()
        }
    }
}
