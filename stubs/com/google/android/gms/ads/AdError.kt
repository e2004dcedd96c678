// Stand-in for the Google Mobile Ads SDK ad error: only carries a message describing why an ad
// could not be loaded or shown.
package com.google.android.gms.ads

open class AdError(val message: String)
