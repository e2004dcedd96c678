// Stand-in for Firebase Analytics: there is no analytics service in this build, so logEvent
// drops every event; nothing is recorded or sent.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    /** Drops the event. */
    fun logEvent(name: String, params: Bundle?) {
    }

    object Param {
        const val CONTENT_TYPE = "content_type"
    }

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
