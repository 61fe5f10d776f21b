package app.how.to.draw.kawaii.things

import app.how.to.draw.kawaii.things.customWallAd.AdWall

import com.squareup.picasso.Picasso

import java.net.URL
import java.util.Properties

/**
 * Reads the settings from assets/app.properties and starts loading the ad wall that the splash and
 * MainActivity observe.
 */
class Application : android.app.Application() {

    companion object {
        val properties = Properties()
    }

    val adWall = AdWall()

    override fun onCreate() {
        super.onCreate()
        assets.open("app.properties").use { properties.load(it) }
        // AdWall downloads its images through Picasso.get(), which needs this singleton.
        Picasso.setSingletonInstance(Picasso.Builder(this).build())
        adWall.loadAd(URL(properties.getProperty("ad_wall_url")))
    }
}
