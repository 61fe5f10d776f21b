/*
 * Hosts the app's single screen and its ads. At creation it puts a ButtonListFragment for the root
 * asset path into main_container. Later, onUriSelected swaps fragments by URI scheme and passes
 * each one the part after the scheme as its asset path. A StartApp offer-wall ad loads in the
 * background, and while the activity is resumed a timer shows it every minute and then starts the
 * next load. It also waits for the application's ad wall: a ready wall opens AdWallActivity and
 * then the rating dialog, while a load error opens the rating dialog at once.
 */
package app.how.to.draw.kawaii.things

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem

import app.how.to.draw.kawaii.things.customWallAd.AdWall
import app.how.to.draw.kawaii.things.customWallAd.AdWallActivity

import com.codemybrainsout.ratingdialog.RatingDialog
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

import java.net.URI
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, OnButtonsFragmentSelected {

    /**
     * A single instance is reused for every tips URI and gets fresh arguments each time, while
     * stepByStepFragment gets a new instance for each how-to-draw URI.
     */
    private val detailedTipFragment: DetailedTipFragment = DetailedTipFragment()
    private var stepByStepFragment = StepByStepFragment()

    /**
     * Each scheme is matched against a string resource, and a scheme matching none of the three
     * changes nothing. Every match replaces the container content and adds a back stack entry, so
     * Back returns to the previous screen.
     */
    override fun onUriSelected(uri: URI) {
        val schema = uri.scheme
        if (schema == this.getString(R.string.uri_schema_show_list_button)) {
            val args = Bundle()
            // ButtonListFragment is set up only through these keys; initActivity uses the same
            // keys with the start-item layouts and the root asset path.
            args.putInt("list_layout", R.layout.fragment_button_list)
            args.putInt("item_layout", R.layout.fragment_item_button)
            args.putInt("button_id", R.id.item_button)
            args.putString("path_assets", uri.schemeSpecificPart)

            val buttonListFragment = ButtonListFragment()
            buttonListFragment.arguments = args
            supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, buttonListFragment)
                    .addToBackStack(null)
                    .commit()
        } else if (schema == this.getString(R.string.uri_schema_show_howdraw)) {
            val args: Bundle = Bundle()
            stepByStepFragment = StepByStepFragment()
            args.putString("path_images", uri.schemeSpecificPart)
            stepByStepFragment.arguments = args
            supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, stepByStepFragment)
                    .addToBackStack(null)
                    .commit()
        } else if (schema == this.getString(R.string.uri_schema_show_tips)) {
            val args: Bundle = Bundle()
            args.putString("path_assets", uri.schemeSpecificPart)
            detailedTipFragment.arguments = args
            supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, detailedTipFragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Non-null only between onResume and onPause.
     */
    private var adsTimer: Timer? = null
    lateinit var interstitialAd: StartAppAd
    /**
     * Holds the latest background load; showInterstitialAd awaits it so an ad is shown only after
     * loading has finished.
     */
    lateinit var interstitialAdDownloader: Deferred<Unit>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initAd runs first so interstitialAd is assigned before any other code in this class uses
        // it.
        initAd(savedInstanceState)
        initActivity(savedInstanceState)
        showCustomAd()
    }

    private fun initActivity(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        val fragment = ButtonListFragment()
        val args = Bundle()
        args.putInt("list_layout", R.layout.fragment_startitem_list)
        args.putInt("item_layout", R.layout.fragment_startitem)
        args.putInt("button_id", R.id.startItemButton)
        args.putString("path_assets", Application.properties.getProperty("root_asset"))
        fragment.arguments = args

        // Added without a back stack entry, so this list stays at the bottom and Back with an
        // empty stack reaches onBackPressed's StartApp branch.
        supportFragmentManager.beginTransaction()
                .add(R.id.main_container, fragment)
                .commit()
    }

    private fun initAd(savedInstanceState: Bundle?) {
        StartAppSDK.init(this, getString(R.string.startapp_key), false)
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true)
        // Automatic interstitials and the splash ad are turned off, so ads appear only where this
        // class asks for them.
        StartAppAd.disableAutoInterstitial()
        StartAppAd.disableSplash()

        interstitialAd = StartAppAd(this)
        loadAds()
    }

    //    Show custom ad wall, or the rating dialog if it fails to load
    private fun showCustomAd() {
        val adWallLiveState = (applicationContext as Application).adWall.state
        // The observer is tied to this activity's lifecycle. It removes itself after READY or
        // LOAD_ERROR so it reacts only once, and any other state is ignored.
        adWallLiveState.observe(this, object : Observer<AdWall.State> {
            override fun onChanged(t: AdWall.State?) {
                when (t) {
                    AdWall.State.READY -> {
                        // 998 is the request code that onActivityResult checks to chain the rating
                        // dialog after the ad wall.
                        startActivityForResult(Intent(this@MainActivity, AdWallActivity::class.java), 998)
                        (applicationContext as Application).adWall.state.removeObserver(this)
                    }
                    AdWall.State.LOAD_ERROR -> {
                        showRateSystem()
                        (applicationContext as Application).adWall.state.removeObserver(this)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 998 leads to the rating dialog, whatever resultCode is.
        if (requestCode == 998) {
            showRateSystem()
        }
    }

    fun loadAds() {
        // Runs loadAd on a CommonPool thread and replaces the previous Deferred, so later awaits
        // wait for this newest load.
        interstitialAdDownloader = async(CommonPool) {
            interstitialAd.loadAd(StartAppAd.AdMode.OFFERWALL)
        }
    }

    inner class AdsTask : TimerTask() {
        override fun run() {
            // Called on the Timer's background thread, not the UI thread.
            showInterstitialAd()
        }
    }

    private fun initAdsTimer() {
        adsTimer = Timer()
        // The first run comes 60000 ms after onResume and then one every 60000 ms: resumed at 0 s,
        // an ad is requested at 60 s, 120 s and so on until onPause.
        adsTimer!!.schedule(AdsTask(), 60000, 60000)
    }

    private fun stopAdsTimer() {
        adsTimer?.cancel()
        adsTimer?.purge()
        // A cancelled java.util.Timer cannot schedule again, so the reference is cleared and
        // onResume builds a new one.
        adsTimer = null
    }

    /**
     * Same replace-and-back-stack sequence that onUriSelected writes inline.
     */
    private fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    //    Open rating google play on 3 star or email client for contact developer
    private fun showRateSystem() {
        // Ratings reaching the 3.0 threshold go to the Play Store URL; lower ones open the
        // feedback form, whose submitted text is handled below.
        RatingDialog.Builder(this)
                .threshold(3.0f)
                .playstoreUrl(this.getString(R.string.google_play_ref))
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    override fun onFormSubmitted(s: String?) {
                        // The mailto: data limits the chooser to apps that handle email, while the
                        // address, subject and the user's feedback text travel as extras.
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.type = "plain/text"
                        emailIntent.data = Uri.parse("mailto:")
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email)))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject))
                        emailIntent.putExtra(Intent.EXTRA_TEXT, s)
                        startActivity(Intent.createChooser(emailIntent, "Choose app for send email"))
                    }
                })
                .build()
                .show()
    }

    private fun showInterstitialAd() {
        async(CommonPool) {
            // Waits off the UI thread for the current load. It then shows the ad on the UI thread
            // and starts a new load for the next call, so a timer tick during a slow load waits
            // instead of showing nothing.
            interstitialAdDownloader.await()
            async(UI) {
                interstitialAd.showAd()
            }
            loadAds()
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            // StartApp sees Back only when no fragment is stacked, which means the start list is
            // showing.
            StartAppAd.onBackPressed(this)
        }
        // An open drawer is closed instead of going back; otherwise the default handling pops a
        // fragment or finishes the activity.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // Stopping the timer here keeps ads from being requested while the activity is not in the
        // foreground.
        stopAdsTimer()
        super.onPause()
    }

    override fun onResume() {
        initAdsTimer()
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            R.id.ad_menu_item -> {
                // Same show-then-reload path the timer uses, triggered on demand.
                showInterstitialAd();
                true
            }
            else -> {
                super.onOptionsItemSelected(item);
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {

        }
        // The drawer closes for any item, and returning true marks the item as selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Relies on interstitialAd having been assigned in onCreate, and the same holds for the
        // restore below.
        interstitialAd.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        interstitialAd.onRestoreInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }
}
