// Stand-in for a Google Play Billing purchase history record: no instance exists, because the
// purchase history is always empty in this build.
package com.android.billingclient.api

class PurchaseHistoryRecord private constructor(val sku: String)
