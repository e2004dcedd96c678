/*
 * Promo dialog action that opens the Play Store page for appId, trimmed of surrounding whitespace.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle

internal class PromoDialogAction(private val appId: String, private val activity: LaunchActivity, bundle: Bundle) :
    () -> Unit {
    override fun invoke() {
        openPlayStore(activity, appId.trim())
    }
}
