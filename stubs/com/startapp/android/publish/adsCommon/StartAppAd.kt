/*
 * Stand-in for the StartApp ad SDK, which is not served here: it loads and shows no ad, and logs
 * each call under the tag "StartApp" so that a run can see them.
 */
package com.startapp.android.publish.adsCommon

import android.content.Context
import android.os.Bundle
import android.util.Log

class StartAppAd(context: Context) {

    enum class AdMode { AUTOMATIC, FULLPAGE, OFFERWALL }

    companion object {
        fun disableAutoInterstitial() = Log.i("StartApp", "disableAutoInterstitial")

        fun disableSplash() = Log.i("StartApp", "disableSplash")

        fun onBackPressed(context: Context) = Log.i("StartApp", "onBackPressed")
    }

    fun loadAd(mode: AdMode) {
        Log.i("StartApp", "loadAd $mode")
    }

    fun showAd() {
        Log.i("StartApp", "showAd")
    }

    fun onSaveInstanceState(outState: Bundle?) = Log.i("StartApp", "onSaveInstanceState")

    fun onRestoreInstanceState(savedInstanceState: Bundle) = Log.i("StartApp", "onRestoreInstanceState")
}
