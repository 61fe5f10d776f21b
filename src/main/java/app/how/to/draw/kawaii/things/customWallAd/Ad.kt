/*
 * One ad entry read from JSON; the bitmap is filled in later and skipped by Jackson.
 */
package app.how.to.draw.kawaii.things.customWallAd

import android.graphics.Bitmap

import com.fasterxml.jackson.annotation.JsonIgnore

class Ad {
    var marketId: String? = null
    var imgUrl: String? = null

    @JsonIgnore
    var img: Bitmap? = null
}
