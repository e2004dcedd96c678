// Stand-in for Firebase Cloud Messaging: there is no push service in this build. The token task
// and every topic subscription complete unsuccessfully with an IllegalStateException saying so;
// no token exists, nothing is subscribed and nothing is sent. Listeners added to these tasks are
// posted to the main looper (see Task).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() = Task(null, IllegalStateException("No push service in this build: there is no messaging token"))

    fun subscribeToTopic(topic: String): Task<Void?> =
        Task(null, IllegalStateException("No push service in this build: cannot subscribe to topic '$topic'"))

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance(): FirebaseMessaging = instance
    }
}
