// Stand-in for the Google Play Billing purchase update listener: never called in this build,
// because no purchase can be made.
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}
