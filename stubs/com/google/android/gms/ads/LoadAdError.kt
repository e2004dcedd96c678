// Stand-in for the Google Mobile Ads SDK load error: the error every ad load reports here, since
// no ad is ever served in this build.
package com.google.android.gms.ads

class LoadAdError(message: String) : AdError(message)
