// Stand-in for Google Play Billing product details: only names the sku it describes;
// BillingClient.querySkuDetailsAsync makes one per requested sku. Nothing can be bought with it
// in this build.
package com.android.billingclient.api

class SkuDetails internal constructor(internal val sku: String)
