// Stand-in for the Firebase Kotlin extensions entry point: an empty receiver object for
// extension properties such as Firebase.messaging.
package com.google.firebase.ktx

object Firebase
