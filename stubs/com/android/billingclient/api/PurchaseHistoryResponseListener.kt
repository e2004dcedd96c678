// Stand-in for the Google Play Billing purchase history listener: always answered with OK and an
// empty list in this build.
package com.android.billingclient.api

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(billingResult: BillingResult, purchasesList: MutableList<PurchaseHistoryRecord>?)
}
