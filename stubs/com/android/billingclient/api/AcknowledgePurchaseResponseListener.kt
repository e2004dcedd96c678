// Stand-in for the Google Play Billing acknowledgement listener: always answered with OK in this
// build.
package com.android.billingclient.api

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
