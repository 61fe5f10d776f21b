/*
 * Shows the ads from the app's shared ad wall in a vertical RecyclerView. The adapter reports taps
 * back through OnAdListener, and the chosen ad's market page is then opened.
 */
package app.how.to.draw.kawaii.things.customWallAd

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import app.how.to.draw.kawaii.things.Application
import app.how.to.draw.kawaii.things.R

/** Shows the loaded ads' images; tapping one opens its page in the market. */
class AdWallActivity : AppCompatActivity(), AdWallRecyclerViewAdapter.OnAdListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_wall)
        val recyclerView = findViewById<RecyclerView>(R.id.adWallRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets the Application's ad list and this activity as its listener, so a
        // tapped ad arrives in onSelectedAd.
        recyclerView.adapter = AdWallRecyclerViewAdapter((application as Application).adWall.adList, this)
    }

    override fun onSelectedAd(item: Ad) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.marketId)))
    }
}
