// Stand-in for the Google Mobile Ads SDK full-screen callback: callers override the hooks they
// need; the defaults do nothing. No full-screen ad is ever shown in this build.
package com.google.android.gms.ads

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {
    }

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }

    open fun onAdShowedFullScreenContent() {
    }
}
