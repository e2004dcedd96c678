// Stand-in for the Google Play Billing connection listener: BillingClient.startConnection always
// reports setup finished with OK here; onBillingServiceDisconnected is never called.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}
