// Stand-in for the Google Play Billing product details listener: always answered with OK and one
// SkuDetails per requested sku in this build.
package com.android.billingclient.api

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}
