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
import org.robolectric.Shadows.shadowOf

class ScreensTest : AppTest() {

    /** The start: launches the app through the manifest and prints what the first screen shows. */
    @Test
    fun startsTheApp() {
        val main = launchMain().get()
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

    @Test
    fun aListButtonOpensItsNestedListAndBackReturns() {
        val main = launchMain().get()
        click(main, "Kawaii animals")
        assertEquals(listOf("Cat", "Bunny"), buttonLabels(main))
        main.onBackPressed()
        idle()
        assertEquals(listOf("Kawaii animals", "Drawing tips"), buttonLabels(main))
    }

    private fun stepColor(main: MainActivity): Int {
        val bitmap = (main.findViewById<ImageView>(R.id.stepImageView).drawable as BitmapDrawable).bitmap
        return bitmap.getPixel(100, 100)
    }

    @Test
    fun aDrawingShowsOneStepAtATimeWithinItsEnds() {
        val main = launchMain().get()
        click(main, "Kawaii animals")
        click(main, "Cat")
        val previous = main.findViewById<Button>(R.id.previousButton)
        val next = main.findViewById<Button>(R.id.nextButton)
        val colors = mutableListOf(stepColor(main))
        assertFalse(previous.isEnabled)
        previous.performClick()
        assertEquals(colors[0], stepColor(main))
        next.performClick()
        colors.add(stepColor(main))
        next.performClick()
        colors.add(stepColor(main))
        assertEquals(listOf(0xFFE91E63, 0xFFFF9800, 0xFF3F51B5).map { it.toInt() }, colors)
        assertFalse(next.isEnabled)
        next.performClick()
        assertEquals(colors[2], stepColor(main))
        previous.performClick()
        assertEquals(colors[1], stepColor(main))
        assertTrue(next.isEnabled)
        main.onBackPressed()
        idle()
        assertEquals(listOf("Cat", "Bunny"), buttonLabels(main))
    }

    @Test
    fun aTipShowsItsTextAndPictureAndAnotherTipAfterBackShowsItsOwn() {
        val main = launchMain().get()
        click(main, "Drawing tips")
        for ((label, words) in listOf("Soft round lines" to "round lines", "Big shiny eyes" to "big eyes")) {
            click(main, label)
            assertTrue(main.findViewById<TextView>(R.id.tipTextView).text.contains(words, ignoreCase = true))
            assertTrue(main.findViewById<ImageView>(R.id.tipImageView).drawable is BitmapDrawable)
            main.onBackPressed()
            idle()
        }
    }
}
