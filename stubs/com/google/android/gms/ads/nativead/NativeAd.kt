// Stand-in for the Google Mobile Ads SDK native ad: the assets a native ad view shows. No
// instance is ever created, because no native ad is served in this build. The class is final and
// its assets are plain vals, so callers can smart-cast them after a null check.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import com.google.android.gms.ads.MediaContent

class NativeAd private constructor(
    val headline: String?,
    val body: String?,
    val callToAction: String?,
    val icon: Image?,
    val price: String?,
    val store: String?,
    val starRating: Double?,
    val advertiser: String?,
    val mediaContent: MediaContent?,
) {
    class Image private constructor(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
