/*
 * Exit confirmation. refreshNativeAd stores a loaded ad in nativeAd and setDialog shows it, so the
 * ad appears only if loading finished before setDialog ran.
 */
package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.adIdNative

/**
 * Asks before leaving the app; shows a native ad when one has loaded.
 */
class ExitDialog(activity: Activity) : AppDialog(activity, R.layout.dialog_exit) {

    /**
     * Null until the loader calls back; a later load replaces it.
     */
    private var nativeAd: NativeAd? = null

    fun refreshNativeAd() {
        AdLoader.Builder(activity, adIdNative)
            .forNativeAd { ad: NativeAd -> nativeAd = ad }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun setDialog(onExit: () -> Unit) {
        nativeAd?.let { ad ->
            val adView = layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
            adView.setNativeAd(ad)
            // Earlier ad views are removed, so the container holds only the current one.
            findViewById<FrameLayout>(R.id.exitAdContainer).apply { removeAllViews(); addView(adView) }
        }
        prepareButton(findViewById<Button>(R.id.exitYesBtn), "Exit", onExit)
        // Cancel gets no handler of its own.
        prepareButton(findViewById<Button>(R.id.exitNoBtn), "Cancel")
    }
}
