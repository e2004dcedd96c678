/*
 * Failure callback that posts the failure dialog through runOnUiThread, so the dialog is always
 * built on the main thread.
 */
package com.sylanix.apps.tamil.nila.samayal

internal class FetchDataFailure(private val activity: LaunchActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(FetchDataFailureRunnable(activity))
    }
}
