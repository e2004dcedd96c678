/*
 * Dialog callback that closes the launch activity with finish() once the download-failure message
 * is dismissed.
 */
package com.sylanix.apps.tamil.nila.samayal

internal class FetchDataFailureFinish(private val activity: LaunchActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
