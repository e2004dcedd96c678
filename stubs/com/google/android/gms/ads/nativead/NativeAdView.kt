// Stand-in for the Google Mobile Ads SDK native ad view: a plain FrameLayout (inflatable from
// layout XML) that holds references to its asset views; setNativeAd does nothing, since there is
// no ad service to report impressions or clicks to.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Reading one before it is set throws here; the Mobile Ads SDK returns null instead.
     */
    lateinit var mediaView: MediaView
    lateinit var headlineView: View
    lateinit var bodyView: View
    lateinit var callToActionView: View
    lateinit var iconView: View
    lateinit var priceView: View
    lateinit var starRatingView: View
    lateinit var storeView: View
    lateinit var advertiserView: View

    /** Does nothing: nothing is tracked. */
    fun setNativeAd(nativeAd: NativeAd) {
    }
}
