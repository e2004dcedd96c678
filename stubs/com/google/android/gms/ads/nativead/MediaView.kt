// Stand-in for the Google Mobile Ads SDK media view: a plain, empty FrameLayout (inflatable from
// layout XML); setMediaContent shows nothing.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /** Does nothing: the view stays empty. */
    fun setMediaContent(mediaContent: MediaContent?) {
    }
}
