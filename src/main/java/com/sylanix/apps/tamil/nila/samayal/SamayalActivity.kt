/*
 * Serves as a shared base activity for the recipe screens. On creation it sets up ads, analytics
 * and a process-wide image loader, and it starts billing only while the application says ads are
 * still shown. Subclasses call its helpers to load images, log analytics events and navigate from
 * the drawer, category menu or search box. Billing runs in stages: prepareBilling connects the
 * client and restores an earlier purchase, and makePurchase looks up the product and hands it to
 * showPurchase to open the purchase screen. Every path that finds a purchase calls
 * app.setAdsRemoved and then removeAdsBanner.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.utils.L

/**
 * Open so that screen activities can extend it. removeAdsBanner looks up R.id.adBanner in whatever
 * layout the subclass has set.
 */
open class SamayalActivity : AppCompatActivity() {
    /**
     * Built in initialiseImageLoader with placeholder images for loading, failed and empty URIs,
     * and with memory and disk caching. showImage does not use it and builds its own options.
     */
    lateinit var displayImageOptions: DisplayImageOptions
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Holds the ImageLoader singleton, which every activity in the process shares.
     */
    lateinit var imageLoader: ImageLoader

    lateinit var app: SamayalApplication
    /**
     * Assigned only inside prepareBilling. makePurchase and showPurchase therefore depend on
     * prepareBilling having run in this same activity instance.
     */
    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the application object is not a
        // SamayalApplication.
        app = this.application as SamayalApplication
        MobileAds.initialize(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        initialiseImageLoader()

        // An app that already has ads removed never builds a billing client.
        if(!app.adsRemoved){
            prepareBilling()
        }

    }

    /**
     * Configures the shared loader once per process, then builds the per-activity
     * displayImageOptions.
     */
    private fun initialiseImageLoader() {
        L.writeLogs(false);
        // The memory cache is 20 * 1024 * 1024 = 20,971,520 bytes. The thread priority is
        // NORM_PRIORITY 5 minus 2, which is 3. LIFO loads the most recently requested images
        // first.
        val config =
                ImageLoaderConfiguration.Builder(this)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .memoryCacheSize(20 * 1024 * 1024)
                        .memoryCache(LruMemoryCache(20 * 1024 * 1024))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build()

        imageLoader = ImageLoader.getInstance()

        // The singleton outlives each activity, so only the first activity created in the process
        // applies this configuration.
        if (!imageLoader.isInited) {
            imageLoader.init(config)
        }

        displayImageOptions = DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_not_found)
                .showImageForEmptyUri(R.drawable.image_not_found)
                .showImageOnLoading(R.drawable.image_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build()
    }

    /**
     * Loads url into imageView asynchronously. It uses its own options: ARGB_8888 bitmaps, memory
     * and disk caching, and the no_image drawable when loading fails.
     */
    fun showImage(url: String, imageView: ImageView) {
        val imageLoader = ImageLoader.getInstance()
        imageLoader.init(ImageLoaderConfiguration.createDefault(this))
        val options: DisplayImageOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnFail(R.drawable.no_image)
                .build()
        imageLoader.displayImage(url, imageView, options)
    }

    /**
     * Records a SELECT_CONTENT event whose content-type parameter carries value.
     */
    fun sendFirebaseEvent(value: String){
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, value)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * Maps a drawer position to a screen or an external action. An index outside 0 to 13 matches
     * no branch, so nothing happens.
     */
    fun drawerMenuPressed(index: Int){
        when(index){
            0 -> {
                val intent = Intent(this, LaunchActivity::class.java)
                // Clears the task so the launch screen becomes its only activity, and Back then
                // leaves the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
            1 -> {
                val intent = Intent(this, CategoriesActivity::class.java)
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(this, RecipeListActivity::class.java)
                // RecipeListActivity receives this flag, and RECENT_RECIPE below, to pick which
                // list it shows.
                intent.putExtra ("FAVORITE", true)
                startActivity(intent)
            }
            3 -> {
                val intent = Intent(this, RecipeListActivity::class.java)
                intent.putExtra ("RECENT_RECIPE", true)
                startActivity(intent)
            }
            4 -> {
                val intent = Intent(this, ShoppingListActivity::class.java)
                startActivity(intent)
            }
            5 -> {
                val intent = Intent(this, IngredientSearchActivity::class.java)
                startActivity(intent)
            }
            6 -> {
                val intent = Intent(this, ArticleListActivity::class.java)
                startActivity(intent)
            }
            7 -> {
                // ACTION_SENDTO with a mailto URI lets only email apps handle the intent, with
                // subject and body prefilled.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.fromParts("mailto", "alex@mail.example", null)
                intent.putExtra(Intent.EXTRA_SUBJECT, "Reg: Nila Samayal - Suggestions")
                intent.putExtra(Intent.EXTRA_TEXT, "Hi Alex, \n")
                startActivity(intent)
            }
            8 -> {
                openPlayStore(this, packageName)
            }
            9 -> {
                val pm = packageManager
                // Opens the page in the social app when it is usable, otherwise by the plain web
                // URL.
                val appIntent = newFacebookIntent(pm, "https://www.facebook.com/examplepage")
                startActivity(appIntent)
            }
            10 -> {
                val intent = Intent(this, PromotionalActivity::class.java)
                startActivity(intent)
            }
            11 -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }
            12 -> {
                val intent = Intent(this, HTMLActivity::class.java)
                intent.putExtra("HELP", true)
                startActivity(intent)
            }
            13 -> {
                val intent = Intent(this, PrivacyPolicyActivity::class.java)
                startActivity(intent)
            }
        }

    }

    fun categoriesMenuPressed(){
        val intent = Intent(this, CategoriesActivity::class.java)
        startActivity(intent)
    }

    fun searchBoxPressed(){
        val intent = Intent(this, SearchActivity::class.java)
        startActivity(intent)
    }

    /**
     * Starts from the plain URL. If the named package is installed and enabled, it wraps the URL
     * in that app's own scheme. NameNotFoundException leaves the web URI, so a browser can open
     * it.
     */
    open fun newFacebookIntent(pm: PackageManager, url: String) : Intent {
        var uri = Uri.parse(url)
        try {
            val applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0)
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=$url")
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return Intent(Intent.ACTION_VIEW, uri)
    }

    /** Billing Things from here onwards */
    fun prepareBilling(){
        // Runs after a purchase flow finishes. It ignores results that are not OK and null lists.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Ads are removed for every purchased item, whatever its ID. Pending
                        // purchases are skipped until they reach PURCHASED.
                        app.setAdsRemoved()
                        removeAdsBanner()
                        // Google Play refunds purchases that are never acknowledged, so this is
                        // sent once, only when needed. The response is only logged.
                        if (!purchase.isAcknowledged) {
                            val acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken).build()
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                    object: AcknowledgePurchaseResponseListener{
                                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                                    Log.d("WHILOGS", "billingResult: "+billingResult.responseCode+", "+billingResult.debugMessage)
                                }
                            })
                        }
                    }
                }
            }
        }

        // The billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(purchasesUpdatedListener).build()

        // Connects asynchronously. Both restore checks below run only after setup reports OK.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.

                    val purchasesResult: Purchase.PurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    // Lists the in-app purchases this client currently knows about.
                    val purchases = purchasesResult.purchasesList
                    if(purchases!=null) {
                        for (purchase in purchases) {
                            // Only the product ID held in R.string.iapp_id counts as the purchase
                            // that removes ads.
                            if (purchase.sku == getString(R.string.iapp_id)) {
                                // Found a previous Purchase - This is a restore action
                                app.setAdsRemoved()
                                removeAdsBanner()
                                // Returns from onBillingSetupFinished, so the history query below
                                // is skipped once a current purchase is found.
                                return
                            }
                        }
                    }
                    // Fallback: the purchase history is searched when the current list has no
                    // matching product.
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                            object: PurchaseHistoryResponseListener{
                        override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchasesList: MutableList<PurchaseHistoryRecord>?) {
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                                for (purchase in purchasesList) {
                                    if (purchase.sku == getString(R.string.iapp_id)) {
                                        // Found a previous Purchase - This is a restore action
                                        app.setAdsRemoved()
                                        removeAdsBanner()
                                        // Leaves only this history callback after the first match.
                                        return
                                    }
                                }
                            }
                        }
                    })
                }
            }
            // No reconnection is attempted. Afterwards isReady is false, so makePurchase does
            // nothing.
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Starts a purchase only when the client is connected. Otherwise the call is silently ignored.
     */
    fun makePurchase(){
        if(billingClient.isReady) {
            // Asks for exactly one product, the ID in R.string.iapp_id.
            val skuList :List<String> = listOf(resources.getString(R.string.iapp_id))
            val params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(params.build()
            ) { billingResult, skuDetailsList ->
                // Process the result.
                Log.d("WHILOGS", "billingResult: "+billingResult.responseCode+", "+billingResult.debugMessage)
                // A null or empty list starts no purchase flow, and only the first product detail
                // is used.
                if (!skuDetailsList.isNullOrEmpty()) {
                    showPurchase(skuDetailsList[0])
                }
            }
        }
    }

    private fun showPurchase(skuDetails: SkuDetails){
        // Launching the purchase screen must happen on the UI thread. Inside this Kotlin lambda,
        // this still refers to the activity.
        runOnUiThread(Runnable {
            val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            val billingResult = billingClient.launchBillingFlow(this, billingFlowParams)
            Log.d("WHILOGS", "billingResult: "+billingResult.responseCode+", "+billingResult.debugMessage)
        })
    }

    /**
     * GONE both hides the banner and frees the layout space it took up.
     */
    fun removeAdsBanner(){
        val adBanner = this.findViewById<LinearLayout>(R.id.adBanner)
        adBanner.visibility = View.GONE
    }
}
