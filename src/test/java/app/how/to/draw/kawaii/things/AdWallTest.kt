/*
 * Runs the ad wall against a local HTTP server that serves files from stubs/adwall. One test
 * follows the whole path: the feed and images load, MainActivity opens the wall for a result, a
 * tapped ad opens its market page, and the rating dialog that follows the wall sends a low rating
 * as feedback by email. The other withholds the feed or one image, expects LOAD_ERROR each time,
 * and checks that a high rating opens the store link.
 */
package app.how.to.draw.kawaii.things

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import app.how.to.draw.kawaii.things.customWallAd.AdWall
import app.how.to.draw.kawaii.things.customWallAd.AdWallActivity

import com.codemybrainsout.ratingdialog.RatingDialog
import com.sun.net.httpserver.HttpServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.io.File
import java.net.InetSocketAddress
import java.net.URL

class AdWallTest : AppTest() {

    /**
     * Port 0 binds a free port, which feed and the rewritten ads.json read back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val feed get() = URL("http://localhost:${server.address.port}/ads.json")

    /** Serves stubs/adwall on a free port, but for the file named missingFile. */
    private var missingFile = ""

    @Before
    fun serveTheFeed() {
        server.createContext("/") { exchange ->
            val file = File("stubs/adwall" + exchange.requestURI.path)
            val body = when {
                // Paths that are not files, and the withheld file, get a 404 with no body.
                !file.isFile || file.name == missingFile -> null
                // Every ":8089" in the feed becomes this server's port, so links written for that
                // port reach this server.
                file.name == "ads.json" -> file.readText().replace(":8089", ":${server.address.port}").toByteArray()
                else -> file.readBytes()
            }
            // A length of -1 tells HttpServer that no body follows; otherwise the exact byte count
            // is sent.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopTheFeed() = server.stop(0)

    private fun rating() = ShadowDialog.getLatestDialog() as RatingDialog

    @Test
    fun theLoadedWallShowsItsAdsThenTheRatingPromptSendsFeedbackByEmail() {
        // The Application starts a load at startup; waiting for it first means the state read next
        // comes from the load started here.
        awaitLoad()
        app.adWall.loadAd(feed)
        assertEquals(AdWall.State.READY, awaitLoad())

        val main = launchMain().get()
        // Launching MainActivity alone starts the wall for a result, so it is the first activity
        // started.
        val wallIntent = shadowOf(main).nextStartedActivityForResult
        assertEquals(AdWallActivity::class.java.name, wallIntent.intent.component!!.className)
        val wall = Robolectric.buildActivity(AdWallActivity::class.java, wallIntent.intent).setup().get()
        idle()
        val ads = wall.findViewById<RecyclerView>(R.id.adWallRecyclerView)
        assertEquals(2, ads.childCount)
        // The second row is the second ad's image, decoded at its width of 300 pixels.
        assertEquals(300, ((ads.getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap.width)
        ads.getChildAt(1).performClick()
        val market = shadowOf(wall).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.example.second.game", market.dataString)

        // Handing back RESULT_CANCELED for the wall's intent is what makes MainActivity show the
        // rating dialog.
        shadowOf(main).receiveResult(wallIntent.intent, Activity.RESULT_CANCELED, null)
        rating().ratingBarView.rating = 2f
        rating().findViewById<EditText>(R.id.dialog_rating_feedback)!!.setText("More cats, please")
        rating().findViewById<View>(R.id.dialog_rating_button_feedback_submit)!!.performClick()
        // The email intent comes wrapped in the started intent's EXTRA_INTENT, the way a chooser
        // carries it.
        val email = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(main.getString(R.string.email), email.getStringArrayExtra(Intent.EXTRA_EMAIL).single())
        assertEquals(main.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("More cats, please", email.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aMissingFeedOrImageGivesLoadErrorAndTheRatingPromptSendsAHighRatingToThePlayStore() {
        awaitLoad()
        // Each pass withholds one file, first the feed itself and then the second ad's image;
        // either failure must end in LOAD_ERROR.
        for (file in listOf("ads.json", "ad2.png")) {
            missingFile = file
            app.adWall.loadAd(feed)
            assertEquals(AdWall.State.LOAD_ERROR, awaitLoad())
        }
        val main = launchMain().get()
        // A rating of 4 opens the google_play_ref link directly, with no feedback form.
        rating().ratingBarView.rating = 4f
        assertEquals(main.getString(R.string.google_play_ref), shadowOf(main).nextStartedActivity.dataString)
    }
}
