// Stand-in for the Firebase Cloud Messaging Kotlin extension: Firebase.messaging is the same
// instance as FirebaseMessaging.getInstance(), which has no push service in this build.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
