/*
 * Stand-in for the StartApp ad SDK, which is not served here: it loads and shows no ad, and logs
 * each call under the tag "StartApp" so that a run can see them.
 */
package com.startapp.android.publish.adsCommon

import android.content.Context
import android.util.Log

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {
        Log.i("StartApp", "init $appId")
    }

    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {
        Log.i("StartApp", "setUserConsent $consentType $enabled")
    }
}
