// Stand-in for the Google Mobile Ads SDK interstitial load callback: callers override the hooks;
// here only onAdFailedToLoad is ever called, because no ad is served in this build.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {
    }

    open fun onAdFailedToLoad(adError: LoadAdError) {
    }
}
