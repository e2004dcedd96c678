// Stand-in for the Google Mobile Ads SDK interstitial ad: no ad is ever served. load() always
// reports failure by posting InterstitialAdLoadCallback.onAdFailedToLoad to the main looper and
// never calls onAdLoaded, so no InterstitialAd instance ever exists.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Unreachable in practice (no instance exists); reports a failure to show if ever called. */
    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        Handler(Looper.getMainLooper()).post {
            callback?.onAdFailedToShowFullScreenContent(AdError(NO_AD))
        }
    }

    companion object {
        private const val NO_AD = "No ad: ads are not served in this build"

        /** Posts onAdFailedToLoad to the main looper; never loads an ad. */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                callback.onAdFailedToLoad(LoadAdError(NO_AD))
            }
        }
    }
}
