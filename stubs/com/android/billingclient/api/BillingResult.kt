// Stand-in for the Google Play Billing result: a response code (BillingClient.BillingResponseCode)
// and a debug message.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)
