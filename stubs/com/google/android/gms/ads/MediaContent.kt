// Stand-in for the Google Mobile Ads SDK media content of a native ad: a marker type only; no
// instance exists because no native ad is ever served in this build.
package com.google.android.gms.ads

class MediaContent private constructor()
