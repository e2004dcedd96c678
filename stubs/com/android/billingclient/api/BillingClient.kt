// Stand-in for the Google Play Billing client: there is no app store in this build, so it answers
// as for an unpaid user. startConnection reports OK (isReady is true from then on); queryPurchases
// returns no purchases; purchase history is OK and empty; querySkuDetailsAsync answers OK with one
// SkuDetails per requested sku; launchBillingFlow returns BILLING_UNAVAILABLE and never reports a
// purchase to the PurchasesUpdatedListener (which is therefore not kept); acknowledgePurchase
// answers OK. Asynchronous answers are posted to the main looper.
//
// Test hooks: the ONLY way to make it report a purchase is a test calling
// BillingClient.grantForTest(sku), after which queryPurchases(SkuType.INAPP) returns that sku as a
// PURCHASED, acknowledged Purchase; BillingClient.resetForTest() forgets all granted skus. No main
// code may call these hooks.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor() {
    var isReady: Boolean = false
        private set

    /** Posts onBillingSetupFinished(OK) to the main looper; isReady is true from that moment. */
    fun startConnection(listener: BillingClientStateListener) {
        post {
            isReady = true
            listener.onBillingSetupFinished(ok())
        }
    }

    /** No purchases, unless a test granted skus with grantForTest (in-app type only). */
    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        val purchases = if (skuType == SkuType.INAPP) {
            synchronized(grantedForTest) {
                grantedForTest.map { sku ->
                    Purchase(sku, Purchase.PurchaseState.PURCHASED, true, "test-token-$sku")
                }
            }
        } else {
            emptyList()
        }
        return Purchase.PurchasesResult(purchases)
    }

    /** Posts an OK, empty history to the main looper. */
    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        post { listener.onPurchaseHistoryResponse(ok(), mutableListOf()) }
    }

    /** Posts OK with one SkuDetails per requested sku to the main looper. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.map { SkuDetails(it) }
        post { listener.onSkuDetailsResponse(ok(), details) }
    }

    /** Always BILLING_UNAVAILABLE: nothing can be bought here, and no purchase is ever reported. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
        BillingResult(
            BillingResponseCode.BILLING_UNAVAILABLE,
            "Purchases cannot be made here: this build has no app store (sku ${params.skuDetails.sku})",
        )

    /** Posts OK to the main looper. */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        post { listener.onAcknowledgePurchaseResponse(ok()) }
    }

    private fun ok() = BillingResult(BillingResponseCode.OK, "")

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

    class Builder internal constructor() {
        fun enablePendingPurchases(): Builder = this

        /** Not kept: no purchase can ever be reported to it. */
        fun setListener(listener: PurchasesUpdatedListener): Builder = this

        /**
         * Builds even without setListener or enablePendingPurchases here; Play Billing's build
         * throws when either is missing.
         */
        fun build(): BillingClient = BillingClient()
    }

    object BillingResponseCode {
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {
        private val grantedForTest = mutableListOf<String>()

        /**
         * The context is ignored here.
         */
        fun newBuilder(context: Context): Builder = Builder()

        /** Test hook only: makes queryPurchases(INAPP) report [sku] as purchased and acknowledged. */
        fun grantForTest(sku: String) {
            synchronized(grantedForTest) {
                if (sku !in grantedForTest) grantedForTest.add(sku)
            }
        }

        /** Test hook only: forgets every sku granted with grantForTest. */
        fun resetForTest() {
            synchronized(grantedForTest) { grantedForTest.clear() }
        }
    }
}
