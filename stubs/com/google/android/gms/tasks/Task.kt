// Stand-in for the Google Play services Task: an already-finished result of an asynchronous call.
// addOnCompleteListener posts the listener call to the main looper (it is never called
// synchronously). A failed task has result == null and a non-null exception.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

/**
 * On failure, result is null here; the Play services Task's getResult throws instead.
 */
class Task<T> internal constructor(val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}
