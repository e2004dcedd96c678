// Stand-in for a Google Play Billing purchase: in this build purchases exist only for skus a test
// granted with BillingClient.grantForTest; queryPurchases returns those as PURCHASED and
// acknowledged.
package com.android.billingclient.api

class Purchase internal constructor(
    val sku: String,
    val purchaseState: Int,
    val isAcknowledged: Boolean,
    val purchaseToken: String,
) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult internal constructor(val purchasesList: List<Purchase>?)
}
