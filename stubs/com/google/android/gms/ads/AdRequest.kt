// Stand-in for the Google Mobile Ads SDK ad request: an empty request that carries nothing,
// since no ad is ever served in this build.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
