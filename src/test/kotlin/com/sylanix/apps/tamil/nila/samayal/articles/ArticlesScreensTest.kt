/*
 * Exercises the three article screens (home, list and single article) under Robolectric against
 * the stub server's data. Each test starts a screen with intent extras, then pumps the main looper
 * through waitFor until background answers arrive. It then checks bound rows, started intents,
 * message dialogs, stored preferences and log lines. Rows are bound by hand through the adapter,
 * and paging is driven by measuring and laying out the window around each scroll.
 * ArticleViewActivity needs the activity-context system property set before it starts; the
 * property is cleared after every test.
 */
package com.sylanix.apps.tamil.nila.samayal.articles

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.app
import com.sylanix.apps.tamil.nila.samayal.articles.views.ArticlesHomeAdapter
import com.sylanix.apps.tamil.nila.samayal.waitFor
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ArticlesScreensTest {

    // ---- helpers ----

    private inline fun <reified T : Activity> start(vararg extras: Pair<String, Any>): T {
        // Int and Boolean extras keep their type and anything else is stored as its string, so
        // "KEYWORD" to "ghee" arrives as a String extra. setup() takes the activity through its
        // lifecycle until it is visible.
        val intent = Intent(app, T::class.java)
        extras.forEach { (k, v) ->
            when (v) { is Int -> intent.putExtra(k, v); is Boolean -> intent.putExtra(k, v); else -> intent.putExtra(k, v.toString()) }
        }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.articles_home_list)

    /**
     * The cast assumes every screen tested here puts an ArticlesHomeAdapter on the list with this
     * id.
     */
    private fun rows(a: Activity) = list(a).adapter as ArticlesHomeAdapter

    /** The row at position, created and bound as the RecyclerView does it. */
    private fun row(a: Activity, position: Int): View {
        // Binding a fresh holder works for any position, even one the RecyclerView has not laid
        // out. The item view type is passed on, so rows with different layouts get their own
        // layout.
        val adapter = rows(a)
        val holder = adapter.onCreateViewHolder(list(a), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView
    }

    /**
     * Nothing measures or lays out the window here on its own. Sizing the decor view exactly to
     * the display lets the RecyclerView create children and react to scrollToPosition, which is
     * why tests call this before and after each scroll.
     */
    private fun layOut(a: Activity) {
        val m = a.resources.displayMetrics
        a.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY))
        a.window.decorView.layout(0, 0, m.widthPixels, m.heightPixels)
    }

    private fun assertOpened(from: Activity, target: Class<*>, vararg extras: Pair<String, Any>): Intent {
        // nextStartedActivity takes the intent off the queue, so each call checks a different
        // start. A null result fails with "nothing opened".
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing opened", intent)
        assertEquals(target.name, intent.component?.className)
        // Values are compared with equals, so the types must match: "ARTICLE_ID" to 1 passes only
        // if the screen put an Int extra.
        extras.forEach { (k, v) -> assertEquals(k, v, intent.extras?.get(k)) }
        return intent
    }

    /** The message dialog now showing: its text, and OK pressed when ok is set. */
    private fun message(ok: Boolean = true): String {
        // Waits until the newest dialog is showing, so it also covers messages raised after a
        // background answer arrives.
        waitFor("message") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.descDialogTxt).text.toString()
        if (ok) dialog.findViewById<Button>(R.id.okDialogBtn).performClick()
        return text
    }

    /**
     * Entries may be null: while a page is loading, the adapter holds a null row at the end, as
     * the paging failure test shows.
     */
    private fun ids(a: Activity) = rows(a).articles.map { it?.articleId }

    private fun openList(vararg extras: Pair<String, Any>): ArticlesListActivity {
        val a = start<ArticlesListActivity>(*extras)
        // Returns only once the list is visible and holds at least one row, so the first page has
        // been bound.
        waitFor("list") { list(a).visibility == View.VISIBLE && rows(a).itemCount > 0 }
        return a
    }

    private fun article(id: Int): ArticleViewActivity {
        // As on a device, the activity's context has a display (divideTags reads it).
        System.setProperty("robolectric.createActivityContexts", "true")
        val a = start<ArticleViewActivity>("ARTICLE_ID" to id)
        // The article is treated as built once the root layout has any child section.
        waitFor("article $id") { root(a).childCount > 0 }
        return a
    }

    private fun root(a: Activity) = a.findViewById<LinearLayout>(R.id.article_view_root_layout)

    private fun sections(a: Activity) = (0 until root(a).childCount).map { root(a).getChildAt(it) }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)?.text?.toString()

    /**
     * Stored as entries joined by "##", each entry being id~~title~~description~~thumbnail. The
     * preference is null before anything is stored and "" once the last entry is removed.
     */
    private val favourites get() = app.getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE).getString("PrefFavoriteArticles", null)

    /**
     * Matches whole messages logged under the WHILOGS tag, such as ARTICLE_OPENED.
     */
    private fun logged(msg: String) = ShadowLog.getLogsForTag("WHILOGS").any { it.msg == msg }

    @After
    fun clearProperty() {
        // System properties outlive a test in the same JVM, so this keeps the setting from leaking
        // into the next one.
        System.clearProperty("robolectric.createActivityContexts")
    }

    // ---- ArticlesHomeActivity ----

    @Test
    fun homeListsEveryEntryWithItsLayout() {
        val home = start<ArticlesHomeActivity>()
        waitFor("home") { list(home).adapter != null }
        // The expected rows come from the same articles.json that the stub server serves, so the
        // test follows that file.
        val entries = JSONObject(File("stubs/server/articles.json").readText()).getJSONArray("home")
        assertEquals(entries.length(), rows(home).itemCount)
        for (i in 0 until entries.length()) {
            val e = entries.getJSONObject(i)
            val v = row(home, i)
            assertEquals(e.getInt("type"), rows(home).getItemViewType(i))
            if (e.has("title")) assertEquals("title $i", e.getString("title"), text(v, R.id.view_article_home_title_txt))
            // optString with a null fallback means an entry without short_desc expects no
            // description text, either because the view is missing or because its text is null.
            assertEquals("desc $i", e.optString("short_desc", null), text(v, R.id.view_article_home_desc_txt))
            if (e.has("image_url")) assertNotNull("image $i", v.findViewById(R.id.view_article_home_img))
        }
        // The row at position 5 holds a nested layout of three child views, one per listed
        // article.
        assertEquals(3, row(home, 5).findViewById<LinearLayout>(R.id.view_article_home_list_layout).childCount)
        assertEquals(View.VISIBLE, list(home).visibility)
    }

    @Test
    fun homeTapOpensArticleOrListByType() {
        val home = start<ArticlesHomeActivity>()
        waitFor("home") { list(home).adapter != null }
        val view = ArticleViewActivity::class.java
        val lists = ArticlesListActivity::class.java
        // The default view is the whole row. Rows with inner targets pass the child to click
        // instead, for example child 1 of row 5 or the third category image of row 11.
        fun tap(position: Int, target: Class<*>, vararg extras: Pair<String, Any>, v: View = row(home, position)) {
            v.performClick()
            assertOpened(home, target, *extras)
        }
        tap(0, view, "ARTICLE_ID" to 1)
        tap(1, view, "ARTICLE_ID" to 2)
        tap(2, lists, "TYPE" to 6, "CATEGORY_ID" to 1)
        tap(4, view, "ARTICLE_ID" to 4)
        tap(5, view, "ARTICLE_ID" to 6, v = row(home, 5).findViewById<LinearLayout>(R.id.view_article_home_list_layout).getChildAt(1))
        tap(7, lists, "TYPE" to 7, "CATEGORY_ID" to 2)
        tap(8, lists, "TYPE" to 8, "KEYWORD" to "ghee")
        tap(10, view, "ARTICLE_ID" to 40)
        tap(11, lists, "TYPE" to 13, "CATEGORY_ID" to 3, v = row(home, 11).findViewById(R.id.view_article_home_cat3_img))
        tap(12, lists, "TYPE" to 14, "CATEGORY_ID" to 3)
    }

    @Test
    fun searchNeedsFourCharactersThenOpensTheKeywordList() {
        val home = start<ArticlesHomeActivity>()
        home.findViewById<View>(R.id.article_home_search_btn).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Two characters is under the four needed, so the dialog stays open with its hint text and
        // nothing is started.
        dialog.findViewById<EditText>(R.id.searchEditText).setText("நெ")
        dialog.findViewById<Button>(R.id.okDialogBtn).performClick()
        assertTrue(dialog.isShowing)
        assertEquals("குறைந்தபட்சம் நான்கு எழுத்துக்களாவது தரவும்.", dialog.findViewById<TextView>(R.id.descDialogTxt).text.toString())
        assertNull(shadowOf(home).nextStartedActivity)
        // "ghee" has exactly four characters, so OK closes the dialog and opens the keyword list
        // as TYPE 8.
        dialog.findViewById<EditText>(R.id.searchEditText).setText("ghee")
        dialog.findViewById<Button>(R.id.okDialogBtn).performClick()
        assertFalse(dialog.isShowing)
        assertOpened(home, ArticlesListActivity::class.java, "KEYWORD" to "ghee", "TYPE" to 8)
    }

    @Test
    fun favouritesButtonOpensTheFavouritesList() {
        val home = start<ArticlesHomeActivity>()
        home.findViewById<View>(R.id.article_home_favourites_btn).performClick()
        assertOpened(home, ArticlesListActivity::class.java, "FAVOURITES" to true)
    }

    @Test
    fun offlineHomeShowsItsMessageAndCloses() {
        // With no active default network, the home screen shows the connection message, and
        // pressing OK finishes it.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        val home = start<ArticlesHomeActivity>()
        assertEquals("Please check your internet connection!", message())
        assertTrue(home.isFinishing)
    }

    @Test
    fun pushMessageOpensTheTargetAndLoadsHomeOnReturn() {
        val home = start<ArticlesHomeActivity>("IS_NOTIFICATION" to true, "TYPE" to 7, "CATEGORY_ID" to 2)
        // A notification start forwards at once to its target for a result. The home list is not
        // loaded yet, so the adapter is still null.
        val opened = shadowOf(home).nextStartedActivityForResult
        assertEquals(ArticlesListActivity::class.java.name, opened.intent.component?.className)
        assertEquals(2, opened.intent.getIntExtra("CATEGORY_ID", 0))
        assertEquals(7, opened.intent.getIntExtra("TYPE", 0))
        assertNull(list(home).adapter)
        // Only when the forwarded screen returns does home load its 13 entries.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null)
        waitFor("home after return") { list(home).adapter?.itemCount == 13 }

        // A notification carrying ARTICLE_ID opens the article view instead of a list.
        val other = start<ArticlesHomeActivity>("IS_NOTIFICATION" to true, "ARTICLE_ID" to 3)
        assertOpened(other, ArticleViewActivity::class.java, "ARTICLE_ID" to 3)
    }

    /** Rule: an answer that arrives while the screen is paused is still shown, on each of the three screens. */
    @Test
    fun answersThatArriveWhileTheScreenIsPausedAreShown() {
        System.setProperty("robolectric.createActivityContexts", "true")
        // The activity is paused right after resume, so the network answer arrives while it is
        // paused. Extras here are Ints only.
        fun <T : Activity> paused(type: Class<T>, vararg extras: Pair<String, Int>): T {
            val intent = Intent(app, type).apply { extras.forEach { putExtra(it.first, it.second) } }
            return Robolectric.buildActivity(type, intent).create().start().resume().pause().get()
        }
        val home = paused(ArticlesHomeActivity::class.java)
        waitFor("home") { list(home).adapter?.itemCount == 13 }
        val articles = paused(ArticlesListActivity::class.java, "TYPE" to 7, "CATEGORY_ID" to 2)
        waitFor("list") { rows(articles).itemCount > 0 }
        // Category 2 holds articles 4, 7, 10 and 13.
        assertEquals(listOf(4, 7, 10, 13), ids(articles))
        val article = paused(ArticleViewActivity::class.java, "ARTICLE_ID" to 1)
        waitFor("article") { root(article).childCount > 0 }
        assertFalse(article.isFinishing)
    }

    // ---- ArticlesListActivity ----

    @Test
    fun tagListPagesOnScrollUpToTheTotal() {
        val a = openList("TYPE" to 6, "CATEGORY_ID" to 1)
        // The first page holds 10 articles. Scrolling to its last position, 9, asks for the next
        // page, which brings the total to 12.
        assertEquals((1..10).toList(), ids(a))
        layOut(a)
        list(a).scrollToPosition(9)
        layOut(a)
        waitFor("second page") { rows(a).itemCount == 12 }
        assertEquals((1..12).toList(), ids(a))
        layOut(a)
        // Reaching the last row again loads nothing more, because all 12 are already shown.
        list(a).scrollToPosition(11)
        layOut(a)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((1..12).toList(), ids(a))
    }

    /** Rule: a failed page drops its loading row and a later scroll asks again; a failed first page says so and closes. */
    @Test
    fun aFailedPageLetsALaterScrollRetryAndAFailedFirstPageCloses() {
        val a = openList("TYPE" to 6, "CATEGORY_ID" to 1)
        // Points the HTTP proxy at a local port, so every request made while it is set fails.
        val proxy = listOf("http.proxyHost" to "127.0.0.1", "http.proxyPort" to "9")
        proxy.forEach { (k, v) -> System.setProperty(k, v) }
        try {
            layOut(a)
            list(a).scrollToPosition(9)
            layOut(a)
            // Right after the scroll, a null loading row is appended; it is removed once the page
            // request fails.
            assertEquals((1..10).toList() + null, ids(a))
            waitFor("the failed page") { ids(a) == (1..10).toList() }
            // A fresh list started while requests fail gets no first page, so it shows the
            // connection message and closes.
            val first = start<ArticlesListActivity>("TYPE" to 6, "CATEGORY_ID" to 1)
            assertEquals("Please check your internet connection!", message())
            assertTrue(first.isFinishing)
        } finally {
            proxy.forEach { System.clearProperty(it.first) }
        }
        // Scrolling back to the top and down again gives the scroll listener new movement, so it
        // asks for page two once more, now without the proxy.
        list(a).scrollToPosition(0)
        layOut(a)
        list(a).scrollToPosition(9)
        layOut(a)
        waitFor("second page") { ids(a) == (1..12).toList() }
    }

    @Test
    fun listFiltersByCategoryKeywordAndAuthor() {
        // Category 2, keyword "ghee" and author 3 each select a different subset of the stub
        // articles.
        assertEquals(listOf(4, 7, 10, 13), ids(openList("TYPE" to 7, "CATEGORY_ID" to 2)))
        assertEquals(listOf(2), ids(openList("TYPE" to 8, "KEYWORD" to "ghee")))
        assertEquals(listOf(3, 6, 9, 12), ids(openList("TYPE" to 9, "AUTHOR_ID" to 3)))
    }

    @Test
    fun emptyListShowsNoArticlesFoundAndCloses() {
        // "zzzz" is long enough to search but matches nothing.
        val a = start<ArticlesListActivity>("TYPE" to 8, "KEYWORD" to "zzzz")
        assertEquals("No Articles Found", message())
        assertTrue(a.isFinishing)
    }

    @Test
    fun favouritesListShowsTheStoredArticles() {
        app.getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE).edit()
            .putString("PrefFavoriteArticles", "8~~பொங்கல்~~உணவுகள்~~a8_thumb.jpg##2~~Ghee~~நெய்~~a2_thumb.jpg").commit()
        val a = openList("FAVOURITES" to true)
        assertEquals(listOf(8, 2), ids(a))
        assertEquals("Ghee", text(row(a, 1), R.id.view_article_home_title_txt))
        row(a, 1).performClick()
        assertOpened(a, ArticleViewActivity::class.java, "ARTICLE_ID" to 2)
    }

    @Test
    fun noFavouritesShowsItsMessageAndCloses() {
        val a = start<ArticlesListActivity>("FAVOURITES" to true)
        assertEquals("No Favourites added", message())
        assertTrue(a.isFinishing)
    }

    @Test
    fun everyFourthReturnTriesAnAdAndTheListShowsAgain() {
        // The count starts at 1 and each return from an opened article is checked. It reads 2, 3
        // and 4 after the first three returns and stays at 4 after the fourth. After every return
        // the loading layout is gone and the list is visible.
        app.activityOpenCount = 1
        val a = openList("TYPE" to 7, "CATEGORY_ID" to 2)
        val counts = (1..4).map {
            row(a, 0).performClick()
            val opened = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, null)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, a.findViewById<View>(R.id.article_list_loading_layout).visibility)
            assertEquals(View.VISIBLE, list(a).visibility)
            app.activityOpenCount
        }
        assertEquals(listOf(2, 3, 4, 4), counts)
    }

    // ---- ArticleViewActivity ----

    @Test
    fun articleShowsItsSections() {
        val a = article(1)
        // ARTICLE_OPENED is logged after the sections are built, so waiting for it also waits for
        // that report.
        waitFor("opened") { logged("ARTICLE_OPENED") }
        val s = sections(a)
        // Article 1 builds ten sections: title, banner, author and date, subtitle, body, quote,
        // image caption, another body, tags and related.
        assertEquals(10, s.size)
        assertEquals("சாதம் உதிரியாக வர", text(s[0], R.id.view_article_view_title_txt))
        assertNotNull(s[1].findViewById(R.id.view_article_view_image_img))
        assertEquals("மீனா", text(s[2], R.id.view_article_view_author_name_txt))
        assertEquals("01/05/2024", text(s[2], R.id.view_article_view_date))
        assertEquals("ஊறவைத்தல்", text(s[3], R.id.view_article_view_subtitle_txt))
        assertEquals("\"பொறுமையே நல்ல சாதத்தின் ரகசியம்.\"", text(s[5], R.id.view_article_view_quote_txt))
        assertEquals("படம்: சாதம் உதிரியாக வர", text(s[6], R.id.view_article_view_img_desc_txt))
        assertEquals("சமையல் குறிப்புகள்", text(s[8], R.id.view_article_tag1_txt))
        assertEquals(2, s[9].findViewById<RecyclerView>(R.id.view_article_view_related_rv).adapter!!.itemCount)
    }

    @Test
    fun tagAndRelatedTapsOpenTheirScreens() {
        val a = article(2)
        // The related RecyclerView has children to click only after a layout pass.
        layOut(a)
        val s = sections(a)
        val tags = s.first { it.findViewById<View>(R.id.view_article_tag1_txt) != null }
        assertEquals("பாரம்பரியம்", text(tags, R.id.view_article_tag2_txt))
        tags.findViewById<View>(R.id.view_article_tag2_txt).performClick()
        // The second tag opens the tag list (TYPE 6) for category 3.
        assertOpened(a, ArticlesListActivity::class.java, "TYPE" to 6, "CATEGORY_ID" to 3)
        val related = s.last().findViewById<RecyclerView>(R.id.view_article_view_related_rv)
        related.getChildAt(1).performClick()
        assertOpened(a, ArticleViewActivity::class.java, "ARTICLE_ID" to 4)
    }

    @Test
    fun emptyBannerAndNoRelatedLeaveTheirSectionsOut() {
        // Article 3 has an empty banner, so the author block moves up to section 1.
        val noBanner = sections(article(3))
        assertNotNull(noBanner[1].findViewById(R.id.view_author_layout))
        assertNull(noBanner[1].findViewById(R.id.view_article_view_image_img))
        // Article 13 has no related articles, so tags end the page.
        val noRelated = sections(article(13))
        assertTrue(noRelated.none { it.findViewById<View>(R.id.view_article_view_related_rv) != null })
        assertNotNull(noRelated.last().findViewById(R.id.view_article_tag1_txt))
    }

    @Test
    fun unknownArticleShowsItsMessageAndCloses() {
        System.setProperty("robolectric.createActivityContexts", "true")
        // Started directly rather than through article(), so the property is set here. ID 99 is
        // not in the stub data, so the screen shows its message and closes.
        val a = start<ArticleViewActivity>("ARTICLE_ID" to 99)
        assertEquals("Please Check your internet connection and try again", message())
        assertTrue(a.isFinishing)
    }

    @Test
    fun favouriteItemAddsAndRemovesTheArticle() {
        val a = article(1)
        shadowOf(a).clickMenuItem(R.id.menu_article_view_favourites)
        // The first tap stores the article in the favourites format and logs ARTICLE_LIKEd. The
        // second tap removes it and leaves an empty string.
        assertEquals("1~~சாதம் உதிரியாக வர~~அரிசி வேகவைக்கும் சிறு நுட்பங்கள்.~~a1_thumb.jpg", favourites)
        waitFor("liked") { logged("ARTICLE_LIKEd") }
        shadowOf(a).clickMenuItem(R.id.menu_article_view_favourites)
        assertEquals("", favourites)
    }

    @Test
    fun textSizeItemCyclesTheSizeAndRebuilds() {
        // The stored size acts as an offset on the title's base size. From 2, one tap gives 4
        // (base+4) and the next gives -4 (base-4).
        app.saveArticleViewFontSize(2f)
        val a = article(1)
        val title = { root(a).findViewById<TextView>(R.id.view_article_view_title_txt).textSize }
        val base = title() - 2
        shadowOf(a).clickMenuItem(R.id.menu_article_view_text_size)
        assertEquals(4f, app.getArticleViewFontSize())
        assertEquals(base + 4, title())
        shadowOf(a).clickMenuItem(R.id.menu_article_view_text_size)
        assertEquals(-4f, app.getArticleViewFontSize())
        assertEquals(base - 4, title())
        // After each size change the page is rebuilt with the same ten sections.
        assertEquals(10, root(a).childCount)
    }
}
