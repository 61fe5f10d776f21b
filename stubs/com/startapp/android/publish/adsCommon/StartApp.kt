/*
 * Stand-in for the StartApp ad SDK, which is not served here: it loads and shows no ad, and logs
 * each call under the tag "StartApp" so that a run can see them.
 */
package com.startapp.android.publish.adsCommon

import android.content.Context
import android.os.Bundle
import android.util.Log

private fun log(call: String) {
    Log.i("StartApp", call)
}

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) = log("init $appId")

    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) =
            log("setUserConsent $consentType $enabled")
}

class StartAppAd(context: Context) {

    enum class AdMode { OFFERWALL }

    companion object {
        fun disableAutoInterstitial() = log("disableAutoInterstitial")

        fun disableSplash() = log("disableSplash")

        fun onBackPressed(context: Context) = log("onBackPressed")
    }

    fun loadAd(mode: AdMode) = log("loadAd $mode")

    fun showAd() = log("showAd")

    fun onSaveInstanceState(outState: Bundle?) = log("onSaveInstanceState")

    fun onRestoreInstanceState(savedInstanceState: Bundle) = log("onRestoreInstanceState")
}
