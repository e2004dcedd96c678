/*
 * Exercises the screens reached from the navigation drawer: settings, help, article list, privacy
 * policy and promo list. It also covers HTMLActivity's intent extras and openPlayStore's fallback.
 * openFromDrawer starts from ArticleListActivity, taps a drawer row by index and asserts which
 * activity the tap starts. It then rebuilds that intent as the real activity, so its extras reach
 * it. Posted work is drained with idle() or polled with waitFor, and WebView content is checked
 * through the shadow's last loaded URL. Expected data is read from files under stubs/server/www,
 * so these tests depend on the working directory.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import com.sylanix.apps.tamil.nila.samayal.dialog.CustomDialog
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {

    /** Taps drawer row [row] on a screen that has the drawer and starts the screen it asks for. */
    private fun <T : Activity> openFromDrawer(row: Int, screen: Class<T>): T {
        val from = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // The row index serves as both position and id; no row view is passed.
        from.findViewById<ListView>(R.id.mainListViewNav).performItemClick(null, row, row.toLong())
        // nextStartedActivity removes the recorded intent, so each tap must be read exactly once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        // Building the activity with the captured intent passes on its extras and data.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * lastLoadedUrl stays null when the screen has loaded nothing.
     */
    private fun loadedUrl(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    /**
     * The asset is opened even when its text is unused, so calling page() alone asserts that the
     * page is bundled.
     */
    private fun page(name: String) = app.assets.open("htm/$name.html").bufferedReader().use { it.readText() }

    /** Lets Robolectric's package manager resolve ACTION_VIEW links of [scheme], as a store app or browser would. */
    private fun installViewer(scheme: String) {
        val viewer = ComponentName("org.example.$scheme", "org.example.$scheme.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        // Implicit activity starts carry CATEGORY_DEFAULT, so the filter needs it, and it matches
        // only links of the given scheme.
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    @Test
    fun settingsClearsTheImageCache() {
        // Drawer row 11 is expected to start SettingsActivity.
        val settings = openFromDrawer(11, SettingsActivity::class.java)
        val loader = ImageLoader.getInstance()
        val url = "https://images.example/samayal/images/1a.jpg"
        // Both caches are seeded under one URL: a 1x1 bitmap in memory and a few bytes on disk.
        loader.memoryCache.put(url, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The disk cache directory may not exist yet, and save needs it in order to write.
        loader.diskCache.directory.mkdirs()
        loader.diskCache.save(url, "jpg".byteInputStream(), null)
        // The cached file is kept so that its deletion can be checked after the tap.
        val onDisk = loader.diskCache.get(url)
        assertTrue(onDisk.exists())

        settings.findViewById<Button>(R.id.clearImageCacheBtn).performClick()
        idle()
        // After the tap the memory cache has no keys, the disk file is gone and a confirmation
        // dialog is showing.
        assertTrue(loader.memoryCache.keys().isEmpty())
        assertFalse(onDisk.exists())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun settingsClearsTheOfflineDataSoTheNextStartDownloadsItAgain() {
        installBundle()
        val settings = openFromDrawer(11, SettingsActivity::class.java)
        settings.findViewById<Button>(R.id.clearOfflineDataBtn).performClick()
        idle()
        // The file names in this bundle directory are the files expected in filesDir.
        val bundle = File("stubs/server/www/samayal/new-data/samayal_all").list()!!
        assertTrue(bundle.none { File(app.filesDir, it).exists() })
        // Both version numbers read -1 after clearing, which is what lets the next LaunchActivity
        // start download again.
        assertEquals(-1, app.getCoreDataVersionNo())
        assertEquals(-1, app.getMainScreenVersionNo())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The main list gets its adapter only after the download, so this waits for it.
        waitFor("the download") { launch.findViewById<ListView>(R.id.mainListView).adapter != null }
        assertTrue(bundle.all { File(app.filesDir, it).exists() })
        // After the new download every bundle file is back and the core data version reads 3.
        assertEquals(3, app.getCoreDataVersionNo())
    }

    @Test
    fun helpAsksForTheLanguageAndLoadsThatHelpPage() {
        // OK picks the Tamil help page and Cancel the English one, and each pass opens a fresh
        // help screen.
        for ((button, name) in listOf(R.id.okDialogBtn to "help_tamil", R.id.cancelDialogBtn to "help_english")) {
            val help = openFromDrawer(12, HTMLActivity::class.java)
            // Nothing is loaded until a language is chosen in the dialog.
            assertNull(loadedUrl(help))
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<Button>(button).performClick()
            assertFalse(dialog.isShowing)
            assertEquals("file:///android_asset/htm/$name.html", loadedUrl(help))
            page(name)
        }
    }

    @Test
    fun articleListOpensRowNMinusOneAsPageN() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listArticles)
        val titles = activity.resources.getStringArray(R.array.article_titles)
        assertEquals(titles.size, list.adapter.count)
        // Page N, counted from 1, must contain the title at index N-1; every title is checked.
        titles.forEachIndexed { i, title -> assertTrue("page ${i + 1}", page("${i + 1}").contains(title)) }

        // For n = 42, list row 41 is expected to open htm/42.html.
        val n = 42
        // A null convertView makes the adapter inflate a fresh row.
        val row = list.adapter.getView(n - 1, null, list)
        assertEquals(titles[n - 1], row.findViewById<TextView>(R.id.textView).text.toString())
        // the row's picture is the one of the page it opens
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(row.findViewById<ImageView>(R.id.imageView))
            .startsWith("https://content.example/samayal/images/${n}a.jpg_"))
        list.performItemClick(row, n - 1, (n - 1).toLong())
        val html = Robolectric.buildActivity(HTMLActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("file:///android_asset/htm/$n.html", loadedUrl(html))
    }

    /** Rule: a drawer row recycled for another entry shows only that entry's divider and badge. */
    @Test
    fun aRecycledDrawerRowShowsOnlyItsOwnDividerAndBadge() {
        val nav = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get().findViewById<ListView>(R.id.mainListViewNav)
        // Row 1 is built first and handed back as the convertView for row 0, so row 0 is drawn
        // over a recycled row.
        val home = nav.adapter.getView(0, nav.adapter.getView(1, null, nav), nav)
        assertEquals(View.GONE, home.findViewById<View>(R.id.drawerMenuDivider).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.drawerMenuNew).visibility)
    }

    @Test
    fun htmlLoadsANotificationUrlAndClosesWithoutAnyPage() {
        val url = "https://content.example/samayal/news.html"
        // With only notif_url set, the screen loads that remote URL and stays open.
        val page = Robolectric.buildActivity(HTMLActivity::class.java,
            Intent(app, HTMLActivity::class.java).putExtra("notif_url", url)).setup().get()
        assertEquals(url, loadedUrl(page))
        assertFalse(page.isFinishing)

        val none = Robolectric.buildActivity(HTMLActivity::class.java,
            Intent(app, HTMLActivity::class.java).putExtra("FILE_NAME", "").putExtra("notif_url", "")).setup().get()
        assertNull(loadedUrl(none))
        assertTrue(none.isFinishing)
    }

    @Test
    fun privacyPolicyOpensItsThreePagesAndThreeLinks() {
        val policy = openFromDrawer(13, PrivacyPolicyActivity::class.java)
        // Each button must start HTMLActivity with its asset name as FILE_NAME, and that asset
        // must exist.
        val pages = listOf(R.id.disclaimerBtn to "disclaimer_english", R.id.privacyPolicyBtn to "privacy_policy_english",
            R.id.imgPolicyBtn to "image_policy_english")
        for ((button, name) in pages) {
            policy.findViewById<View>(button).performClick()
            val intent = shadowOf(policy).nextStartedActivity
            assertEquals(HTMLActivity::class.java.name, intent.component?.className)
            assertEquals(name, intent.getStringExtra("FILE_NAME"))
            page(name)
        }
        // Each link button must start ACTION_VIEW with exactly this URL.
        val links = listOf(R.id.facebookBtn to "https://social.example/studio-page/",
            R.id.twitterBtn to "https://microblog.example/studio", R.id.contactUsBtn to "http://www.studio.example/p/contact-us.html")
        for ((button, url) in links) {
            policy.findViewById<View>(button).performClick()
            val intent = shadowOf(policy).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    @Test
    fun promoListsSectionsAndAppsAndATapOpensTheStore() {
        // Drawer row 10 is the promo list.
        val promo = openFromDrawer(10, PromotionalActivity::class.java)
        val list = promo.findViewById<ListView>(R.id.listApps)
        // The adapter is set only after the promo data has been fetched.
        waitFor("the promo list") { list.adapter != null }

        val rows = mutableListOf<Pair<String, Int?>>()
        // The expected rows come from the JSON: one header per section with a null rating, then
        // that section's apps with their ratings.
        val sections = JSONObject(File("stubs/server/www/samayal/promo_samayal.json").readText()).getJSONArray("sections")
        for (s in 0 until sections.length()) {
            rows.add(sections.getJSONObject(s).getString("title") to null)
            val apps = sections.getJSONObject(s).getJSONArray("apps")
            for (a in 0 until apps.length()) rows.add(apps.getJSONObject(a).getString("title") to apps.getJSONObject(a).getInt("rating"))
        }
        // Only ratings 8, 9 and 10 have drawables here; any other rating looks up null.
        val stars = mapOf(8 to R.drawable.rating_eight, 9 to R.drawable.rating_nine, 10 to R.drawable.rating_ten)
        assertEquals(rows.size, list.adapter.count)
        rows.forEachIndexed { i, (title, rating) ->
            val row = list.adapter.getView(i, null, list)
            if (rating == null) {
                assertEquals(title, row.findViewById<TextView>(R.id.promoTitle).text.toString())
            } else {
                assertEquals(title, row.findViewById<TextView>(R.id.appTitle).text.toString())
                assertEquals(stars[rating], shadowOf(row.findViewById<ImageView>(R.id.appRating).drawable).createdFromResId)
            }
        }

        installViewer("market")
        // Position 1 is the row right after the first section header, the first app of that
        // section.
        list.performItemClick(null, 1, 1)
        // The start is recorded on the application's shadow, not the activity's.
        assertEquals("market://details?id=com.example.app1", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun openPlayStoreFallsBackToTheWebStoreAndOpensNothingWithoutEither() {
        // With no activity registered for market or https links, nothing is started.
        app.openPlayStore("com.example.app2")
        assertNull(shadowOf(app).nextStartedActivity)
        // Once an https viewer exists, openPlayStore falls back to the web store URL.
        installViewer("https")
        app.openPlayStore("com.example.app2")
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app2", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun promoFetchFailureShowsTheMessageAndCloses() {
        // Proxies are pointed at port 9 on the local host, so the promo fetch cannot connect.
        val props = listOf("http.proxyHost" to "127.0.0.1", "https.proxyHost" to "127.0.0.1", "http.proxyPort" to "9", "https.proxyPort" to "9")
        props.forEach { (k, v) -> System.setProperty(k, v) }
        try {
            val promo = Robolectric.buildActivity(PromotionalActivity::class.java).setup().get()
            // The wait ends when a CustomDialog is showing, which is how the fetch failure shows.
            waitFor("the message") { (ShadowDialog.getLatestDialog() as? CustomDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.findViewById<TextView>(R.id.descDialogTxt).text.contains("connectivity"))
            // A failed fetch leaves the list without an adapter, and OK closes the screen.
            assertNull(promo.findViewById<ListView>(R.id.listApps).adapter)
            dialog.findViewById<Button>(R.id.okDialogBtn).performClick()
            assertTrue(promo.isFinishing)
        } finally {
            // The proxy properties are cleared even if an assertion fails, so later tests connect
            // normally.
            props.forEach { System.clearProperty(it.first) }
        }
    }
}
