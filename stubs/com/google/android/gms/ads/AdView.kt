// Stand-in for the Google Mobile Ads SDK banner view: an empty FrameLayout that never shows
// anything; loadAd does nothing, since no ad is ever served in this build.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    /** Does nothing: the view stays empty. */
    fun loadAd(request: AdRequest) {
    }
}
