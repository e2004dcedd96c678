// Stand-in for the Google Play Billing purchase flow parameters: the product to buy; the flow
// itself always fails with BILLING_UNAVAILABLE in this build.
package com.android.billingclient.api

class BillingFlowParams private constructor(internal val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder = apply { this.skuDetails = skuDetails }

        fun build(): BillingFlowParams =
            BillingFlowParams(checkNotNull(skuDetails) { "setSkuDetails must be called before build" })
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
