// Stand-in for the Google Mobile Ads SDK entry point: there is no ad service in this build,
// so initialising does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Does nothing: no ad service is started. */
    fun initialize(context: Context) {
    }
}
