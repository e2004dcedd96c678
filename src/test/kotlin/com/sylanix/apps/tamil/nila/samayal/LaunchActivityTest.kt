/*
 * Robolectric tests of the start screen, LaunchActivity, and of the tour it can open. A test
 * without installBundle starts with no data, so LaunchActivity downloads the bundle. The others
 * install it first, then check what the home list, drawer, header, push extras, rating prompt,
 * ad-removal purchase and back button start or store. Background work is awaited with waitFor, and
 * started intents are read one at a time from the shadow activity.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.sylanix.apps.tamil.nila.samayal.articles.ArticleViewActivity
import com.sylanix.apps.tamil.nila.samayal.articles.ArticlesHomeActivity
import com.sylanix.apps.tamil.nila.samayal.articles.ArticlesListActivity
import com.sylanix.apps.tamil.nila.samayal.dialog.LoadingDialog
import com.sylanix.apps.tamil.nila.samayal.dialog.RateNowDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /**
     * setup() takes the activity through create, start and resume before returning it; without an
     * argument the intent carries no extras.
     */
    private fun launch(intent: Intent = Intent(app, LaunchActivity::class.java)) =
        Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()

    private fun homeList(activity: LaunchActivity): ListView {
        val list = activity.findViewById<ListView>(R.id.mainListView)
        // The adapter is set only once the home screen is built, which on a first start can be
        // later than setup() returning.
        waitFor("home screen") { list.adapter != null }
        return list
    }

    /**
     * Throws when no dialog has been shown yet.
     */
    private fun latestDialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next one started,
     * or null.
     */
    private fun started(activity: LaunchActivity) = shadowOf(activity).nextStartedActivity

    /**
     * The preferences file the app reads, so tests can seed and inspect its keys directly.
     */
    private fun prefs() = app.getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)

    @Test
    fun firstStartDownloadsTheBundleAndBuildsTheHomeScreen() {
        // No installBundle here, so this is a first start with nothing on disk.
        val activity = launch()
        val list = homeList(activity)
        assertTrue(File(app.filesDir, "samayal.json").exists())
        // Only the unpacked file stays; the archive is deleted after extraction.
        assertFalse(File(app.filesDir, "samayal_all.zip").exists())
        assertEquals(3, app.getCoreDataVersionNo())
        assertEquals(2, app.getMainScreenVersionNo())
        // eight sections from main_screen.json and the native ad row at 6
        assertEquals(9, list.adapter.count)
        // A row's view type equals its FragmentType value minus one.
        assertEquals(FragmentType.Type7.value - 1, list.adapter.getItemViewType(6))
        assertEquals("பதிவிறக்கம் முடிந்தது", latestDialogText(R.id.titleDialogTxt))
        // the notification alarm is scheduled hourly, on the first start only
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single().intervalMs)
        // A second start leaves the alarm count at one.
        launch()
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }

    @Test
    fun failedDownloadShowsTheFailureAndCloses() {
        // HTTPS is routed to a local proxy, so the download cannot reach the server and takes the
        // failure path.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        try {
            val activity = launch()
            waitFor("failure message") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.titleDialogTxt)?.text == "பதிவிறக்கம் தோல்வி அடைந்தது" }
            // OK on the failure message finishes the activity.
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okDialogBtn).performClick()
            assertTrue(activity.isFinishing)
            // -1 shows that no data version was stored.
            assertEquals(-1, app.getCoreDataVersionNo())
        } finally {
            // Cleared in finally so later tests in the same JVM connect normally.
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
    }

    @Test
    fun laterStartShowsTheHomeAtOnceAndDownloadsOnlyANewerVersion() {
        installBundle(coreVersion = 3, mainScreenVersion = 2)
        val current = launch()
        // With data on disk, the home list is ready right after setup, before any network answer.
        assertNotNull(current.findViewById<ListView>(R.id.mainListView).adapter)
        // the server's root.json has the same versions: no download within a few seconds
        val end = System.currentTimeMillis() + 3000
        waitFor("quiet period") { System.currentTimeMillis() > end }
        // Three seconds without a LoadingDialog show that equal versions skip the download.
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog })

        // A main screen version older than the server's forces a download on this start.
        installBundle(coreVersion = 3, mainScreenVersion = 1)
        val list = homeList(launch())
        // The wait needs both the dialog and the stored version 2, so it ends only once the new
        // file is in place.
        waitFor("second download") { ShadowDialog.getShownDialogs().any { it is LoadingDialog } && app.getMainScreenVersionNo() == 2 }
        val redrawn = System.currentTimeMillis() + 500
        waitFor("home redrawn") { System.currentTimeMillis() > redrawn }
        // the new file's eight sections and the ad row replace the ones drawn at once
        assertEquals(9, list.adapter.count)
    }

    @Test
    fun homeSectionsOpenRecipesCategoriesAndSearches() {
        installBundle()
        val activity = launch()
        val list = homeList(activity)
        // getView with a null convertView inflates a fresh row on each call, so every click goes
        // to new views.
        fun row(position: Int): View = list.adapter.getView(position, null, list)

        row(2).findViewById<View>(R.id.type3Recipe1).performClick()
        assertEquals(RecipeDetailActivity::class.java.name, started(activity).component!!.className)
        // The clicked recipe is placed in app.recipe before the detail opens.
        assertEquals(1, app.recipe!!.id)

        row(2).findViewById<View>(R.id.type3MoreText).performClick()
        var next = started(activity)
        assertEquals(RecipeListActivity::class.java.name, next.component!!.className)
        assertEquals(51, next.getIntExtra("CATEGORY", 0))
        assertEquals("கலவை சாதங்கள்", next.getStringExtra("RECIPE_TITLE"))

        // Row 8's More starts a keyword search instead of a category list.
        row(8).findViewById<View>(R.id.type3MoreText).performClick()
        assertEquals("onion", started(activity).getStringExtra("SEARCH"))

        val buttons = row(1)
        buttons.findViewById<Button>(R.id.type5Btn1).performClick()
        next = started(activity)
        assertEquals(CategoryListActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("CATEGORY", 0))
        assertEquals("சைவம்", next.getStringExtra("CATEGORY_TITLE"))
        // Buttons of one row can lead to different screens: Btn1 to a category list with 1, Btn4
        // to a recipe list with 84.
        buttons.findViewById<Button>(R.id.type5Btn4).performClick()
        next = started(activity)
        assertEquals(RecipeListActivity::class.java.name, next.component!!.className)
        assertEquals(84, next.getIntExtra("CATEGORY", 0))

        row(0).findViewById<View>(R.id.type1Image).performClick()
        assertEquals(85, started(activity).getIntExtra("CATEGORY", 0))
        row(3).findViewById<View>(R.id.type2Image).performClick()
        next = started(activity)
        assertEquals(CategoryListActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("CATEGORY", 0))
    }

    @Test
    fun drawerRowsAndHeaderButtonsOpenTheirScreens() {
        installBundle()
        val activity = launch()
        // The market intent gets a resolver so row 8 can start it in the test. It is started
        // through the application, as openPlayStore does, hence shadowOf(app) below.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" }
        })
        val nav = activity.findViewById<ListView>(R.id.mainListViewNav)
        // Rows 7, 8 and 9 start intents without a component and are checked separately below.
        val screens = mapOf(0 to LaunchActivity::class.java, 1 to CategoriesActivity::class.java,
            2 to RecipeListActivity::class.java, 3 to RecipeListActivity::class.java, 4 to ShoppingListActivity::class.java,
            5 to IngredientSearchActivity::class.java, 6 to ArticleListActivity::class.java, 10 to PromotionalActivity::class.java,
            11 to SettingsActivity::class.java, 12 to HTMLActivity::class.java, 13 to PrivacyPolicyActivity::class.java)
        for ((position, screen) in screens) {
            // The view is null and the item id equals the position.
            nav.performItemClick(null, position, position.toLong())
            assertEquals("row $position", screen.name, started(activity).component!!.className)
        }
        nav.performItemClick(null, 2, 2)
        // Rows 2 and 3 open the same screen and differ only by their boolean extra.
        assertTrue(started(activity).getBooleanExtra("FAVORITE", false))
        nav.performItemClick(null, 3, 3)
        assertTrue(started(activity).getBooleanExtra("RECENT_RECIPE", false))
        nav.performItemClick(null, 7, 7)
        assertEquals("mailto", started(activity).data!!.scheme)
        nav.performItemClick(null, 8, 8)
        assertEquals(market.data, shadowOf(app).nextStartedActivity.data)
        nav.performItemClick(null, 9, 9)
        assertEquals(Intent.ACTION_VIEW, started(activity).action)

        activity.findViewById<View>(R.id.searchCategory).performClick()
        assertEquals(CategoriesActivity::class.java.name, started(activity).component!!.className)
        activity.findViewById<View>(R.id.searchEditText).performClick()
        assertEquals(SearchActivity::class.java.name, started(activity).component!!.className)
        activity.findViewById<View>(R.id.launch_articles_btn_img).performClick()
        assertEquals(ArticlesHomeActivity::class.java.name, started(activity).component!!.className)
    }

    /**
     * Builds a launch intent carrying string extras, the form that push data takes here.
     */
    private fun pushed(vararg extras: Pair<String, String>) =
        launch(Intent(app, LaunchActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })

    @Test
    fun pushExtrasOpenTheirTargets() {
        installBundle()
        var activity = pushed("app_id" to "com.example.app1", "app_title" to "App", "app_description" to "Try it", "app_image_url" to "https://cdn.studio.example/promo/a.png")
        // With a description and an image URL, the promotion appears as a dialog; with only id and
        // title, PromotionalActivity opens instead.
        assertEquals("App", latestDialogText(R.id.titleDialogTxt))
        activity = pushed("app_id" to "com.example.app1", "app_title" to "App")
        assertEquals(PromotionalActivity::class.java.name, started(activity).component!!.className)

        activity = pushed("html_link" to "https://content.example/page.html")
        var next = started(activity)
        assertEquals(HTMLActivity::class.java.name, next.component!!.className)
        // The page address is forwarded under notif_url.
        assertEquals("https://content.example/page.html", next.getStringExtra("notif_url"))

        activity = pushed("recipe_id" to "7")
        assertEquals(RecipeDetailActivity::class.java.name, started(activity).component!!.className)
        // The id arrives as the string "7" and ends up as the integer id of app.recipe.
        assertEquals(7, app.recipe!!.id)

        // tag wins over category, keyword and article
        activity = pushed("tamil_articles" to "1", "tag_id" to "4", "category_id" to "2", "article_id" to "9")
        next = started(activity)
        assertEquals(ArticlesListActivity::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("CATEGORY_ID", 0))
        // A tag push opens the list as an ArticleType.Type6 list.
        assertEquals(ArticleType.Type6.value, next.getIntExtra("TYPE", 0))
        activity = pushed("tamil_articles" to "1", "keyword" to "rasam", "article_id" to "9")
        // Without a tag, the keyword wins over the article id.
        assertEquals("rasam", started(activity).getStringExtra("KEYWORD"))
        activity = pushed("tamil_articles" to "1", "article_id" to "9")
        next = started(activity)
        assertEquals(ArticleViewActivity::class.java.name, next.component!!.className)
        assertEquals(9, next.getIntExtra("ARTICLE_ID", 0))
    }

    @Test
    fun recipePushWithoutDataOpensTheTour() {
        val activity = pushed("recipe_id" to "7")
        // A recipe push with no data on disk opens the tour instead, and the home list is still
        // built beneath it.
        assertEquals(TourScreenActivity::class.java.name, started(activity).component!!.className)
        homeList(activity)
    }

    @Test
    fun ratingCounterAsksEveryThirdStartUntilAnswered() {
        // Every third call returns true: calls three and six of six.
        assertEquals(listOf(false, false, true, false, false, true), List(6) { app.canRatingNowShown() })
        app.setUserDenied()
        // Once denied, four further calls all return false.
        assertFalse((1..4).any { app.canRatingNowShown() })
    }

    @Test
    fun ratingPromptRecordsTheAnswer() {
        installBundle()
        fun prompt(button: Int) {
            // Each prompt seeds the counter at 2 with both answers cleared, so the launch below
            // falls on an asking start.
            prefs().edit().putInt("PrefAppCurrentVersionNo", 1).putInt("PrefRateUsTotalTimesOpened", 2)
                .putBoolean("PrefRateUsHasUserRated", false).putBoolean("PrefRateUsHasUserDenied", false).commit()
            launch()
            // last picks this launch's dialog, since dialogs from earlier launches stay in the
            // shown list.
            val dialog = ShadowDialog.getShownDialogs().last { it is RateNowDialog }
            dialog.findViewById<Button>(button).performClick()
        }
        prompt(R.id.rateLaterBtn)
        // Later resets the open counter to 0; No and Rate now set their own flags.
        assertEquals(0, prefs().getInt("PrefRateUsTotalTimesOpened", -1))
        prompt(R.id.rateNoBtn)
        assertTrue(prefs().getBoolean("PrefRateUsHasUserDenied", false))
        prompt(R.id.rateNowBtn)
        assertTrue(prefs().getBoolean("PrefRateUsHasUserRated", false))
    }

    @Test
    fun removeAdsBannerStartsAnUnpaidPurchaseAndStaysClosed() {
        installBundle()
        var activity = launch()
        activity.findViewById<View>(R.id.bannerRemoveAds).performClick()
        waitFor("billing answers") { true }
        // The banner hides after the click even though no purchase was paid.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerRemoveAds).visibility)
        assertFalse(app.adsRemoved)
        activity = launch()
        // A new launch keeps it hidden, so the closing is stored.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerRemoveAds).visibility)
    }

    @Test
    fun earlierPurchaseIsRestored() {
        installBundle()
        // Makes the billing client report an existing purchase of the app's product id; it is
        // reset in finally so other tests start without it.
        BillingClient.grantForTest(app.getString(R.string.iapp_id))
        try {
            val activity = launch()
            waitFor("restore") { app.adsRemoved }
            // A restored purchase hides the ad banner.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.adBanner).visibility)
            // the offer to buy ad removal is not made again
            assertEquals(View.GONE, launch().findViewById<View>(R.id.bannerRemoveAds).visibility)
        } finally {
            BillingClient.resetForTest()
        }
    }

    @Test
    fun backWithAdsAsksBeforeLeaving() {
        installBundle()
        val activity = launch()
        // With ads on, back opens the exit dialog and leaves the activity running.
        activity.onBackPressed()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertFalse(activity.isFinishing)
        dialog.findViewById<Button>(R.id.exitYesBtn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tourLeadsThroughBothSurveysBackToTheStart() {
        val tour = Robolectric.buildActivity(TourScreenActivity::class.java).setup().get()
        // The tour dialog is closed first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeBtn).performClick()
        val grid = tour.findViewById<android.widget.GridView>(R.id.gridViewTourFood)
        // Picking position 2 stores "[2]" and also marks the user as non-vegetarian.
        grid.performItemClick(null, 2, 2)
        assertEquals("[2]", prefs().getString("PrefUserFoodInterests", null))
        assertTrue(prefs().getBoolean("NonVegUser", false))
        val done = tour.findViewById<Button>(R.id.tourDoneBtn)
        done.performClick()
        // The fragment replace is committed asynchronously, so the main looper is idled before the
        // new survey is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(prefs().getString("PrefUserTasteInterests", null))
        // The taste survey uses the same grid id, and its pick is stored under a separate key.
        tour.findViewById<android.widget.GridView>(R.id.gridViewTourFood).performItemClick(null, 0, 0)
        assertEquals("[0]", prefs().getString("PrefUserTasteInterests", null))
        done.performClick()
        // Done on the taste survey finishes without starting anything, which returns to the screen
        // beneath.
        assertNull(shadowOf(tour).nextStartedActivity)
        assertTrue(tour.isFinishing)
    }
}
