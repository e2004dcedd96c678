// Stand-in for the Google Mobile Ads SDK native ad loader: no ad is ever served, so loadAd
// delivers nothing and the native-ad listener is never called.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor() {
    /** Does nothing: no native ad is delivered. */
    fun loadAd(request: AdRequest) {
    }

    class Builder(context: Context, adUnitId: String) {
        /** The listener is dropped: it would only be called with an ad, and none is served. */
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = this

        fun build(): AdLoader = AdLoader()
    }
}
