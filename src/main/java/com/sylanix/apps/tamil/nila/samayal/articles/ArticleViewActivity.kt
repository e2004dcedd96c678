/*
 * Shows one article. It fetches the article as JSON by POST, then builds a stack of section views
 * in the root LinearLayout: title, banner image, author and date, the body entries, tag rows and a
 * horizontal list of related articles. Each text view takes its layout's default size plus a user
 * offset from the application, so changing the offset only means calling parseArticle again. The
 * options menu toggles a favourite, which is stored in the application as one delimited string,
 * and cycles the text size. Taps on the author, a tag or a related item start ArticlesListActivity
 * or a new ArticleViewActivity.
 */
package com.sylanix.apps.tamil.nila.samayal.articles

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.sylanix.apps.tamil.nila.samayal.ArticleType
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.SamayalApplication
import com.sylanix.apps.tamil.nila.samayal.articles.delegates.ArticleViewRelatedDelegate
import com.sylanix.apps.tamil.nila.samayal.articles.views.ArticleViewRelatedAdapter
import com.sylanix.apps.tamil.nila.samayal.getDisplayStringWithSlash
import com.sylanix.apps.tamil.nila.samayal.getStringArray
import com.sylanix.apps.tamil.nila.samayal.httpPostJSON
import com.sylanix.apps.tamil.nila.samayal.intArray
import com.sylanix.apps.tamil.nila.samayal.log
import com.sylanix.apps.tamil.nila.samayal.pixelsToSp
import com.sylanix.apps.tamil.nila.samayal.showImage
import com.sylanix.apps.tamil.nila.samayal.showMessage

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the ArticleViewRelatedDelegate for the related-articles adapter, so taps on related
 * items arrive at articleClicked.
 */
class ArticleViewActivity : AppCompatActivity(), ArticleViewRelatedDelegate {
    /**
     * Set by onPause and cleared by onResume. The "opened" and "liked" response handlers read it.
     */
    var isPaused = false
    private lateinit var preferences: SharedPreferences
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private val app: SamayalApplication by lazy {
        application as SamayalApplication
    }
    /**
     * Replaced in onCreate by the ARTICLE_ID extra. It is also the first field of the favourite
     * key.
     */
    private var articleId = 1
    private var articleTitle = ""
    /**
     * Scratch value that each section overwrites. It holds the freshly inflated view's layout text
     * size in sp just before the user offset is added.
     */
    private var viewArticleDefaultFontSize: Float = 0f

    /**
     * Assigned only when the article request returns 200 with a body. parseArticle and both
     * favourite paths read it, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var articleData: JSONObject
    /**
     * Scratch holder for the section view currently being filled. Each section replaces it before
     * adding it to the root layout.
     */
    private lateinit var view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_view)

        // Loads the favourites into the application first, so that onPrepareOptionsMenu and
        // setFavouriteIcon see the stored list.
        app.loadFavouriteArticles()

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        preferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        // Falls back to id 40 when the launching intent has no ARTICLE_ID extra.
        articleId = intent.getIntExtra("ARTICLE_ID", 40)

        val requestJSON = JSONObject().put("id", articleId)
        // Reports the article as opened. On a 200 response the handler only logs, and it does
        // nothing while paused.
        httpPostJSON(this, "https://api.recipes.example/articles/opened", requestJSON) { isSuccess, status, output, outputArray ->
            if (!isPaused && isSuccess) {
                when (status) {
                    200 -> {
                        log("ARTICLE_OPENED")
                    }
                }
            }
        }

        // The article is shown even when it arrives while the screen is paused.
        httpPostJSON(this, "https://api.recipes.example/articles/get", requestJSON) { isSuccess, status, output, outputArray ->
            if (isSuccess) {
                when (status) {
                    200 -> {
                        if (output != null) {
                            // Keeps the whole response, because the menu code later rebuilds the
                            // favourite key from its "article" object.
                            articleData = output
                            parseArticle()
                        } else {
                            showMessage(
                                this,
                                "Sorry",
                                "Please Check your internet connection and try again"
                            ) {
                                this.finish()
                            }
                        }
                    }
                    else -> {
                        showMessage(
                            this,
                            "Sorry",
                            "Please Check your internet connection and try again"
                        ) {
                            this.finish()
                        }
                    }
                }
            } else {
                showMessage(
                    this,
                    "Sorry",
                    "Please Check your internet connection and try again"
                ) {
                    this.finish()
                }
            }
        }

    }

    /**
     * Builds every section from articleData into the root layout, top to bottom, in a fixed order.
     * Missing required keys such as "article", "content", "banner_url", "createdAt" or "author_id"
     * throw JSONException. The text size menu also calls this method to rebuild the screen with
     * the new offset.
     */
    internal fun parseArticle() {
        if (app.isDeviceOnline()) {
            val article = articleData.getJSONObject("article")
            val contentArray = article.getJSONArray("content")
            // Sp offset added to every text view's default size. The menu cycles it through -4,
            // -2, 0, 2 and 4.
            val articleTextFontSize = app.getArticleViewFontSize()

            // Clears the views of an earlier pass, so a rebuild after a text size change does not
            // duplicate sections.
            if (findViewById<LinearLayout>(R.id.article_view_root_layout).childCount > 0) {
                findViewById<LinearLayout>(R.id.article_view_root_layout).removeAllViews()
            }

            /*
             * Start Title Section.
             */
            getContentIndex(contentArray, "title")?.let { titleIndex ->

                articleTitle = contentArray.getJSONObject(titleIndex).getString("title")
                view = layoutInflater.inflate(
                    R.layout.view_article_view_title,
                    findViewById<LinearLayout>(R.id.article_view_root_layout),
                    false
                )

                view.findViewById<AppCompatTextView>(R.id.view_article_view_title_txt)
                    .setText(articleTitle)

                // textSize is in pixels, so it is converted back to sp before the offset is added.
                // With a 20sp layout size and an offset of 2, the title ends up at 22sp.
                viewArticleDefaultFontSize = pixelsToSp(
                    this,
                    view.findViewById<AppCompatTextView>(R.id.view_article_view_title_txt).textSize
                )

                view.findViewById<AppCompatTextView>(R.id.view_article_view_title_txt)
                    .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)

                findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)

            }
            /*
             * End Title Section.
             */

            /*
             * Start Banner Image Section.
             */
            val bannerImageUrl = article.getString("banner_url")
            // An empty "banner_url" skips the banner section entirely. The banner reuses the image
            // layout with its description hidden.
            if (bannerImageUrl.isNotEmpty()) {
                view = layoutInflater.inflate(
                    R.layout.view_article_view_image,
                    findViewById<LinearLayout>(R.id.article_view_root_layout),
                    false
                )
                view.findViewById<TextView>(R.id.view_article_view_img_desc_txt).visibility =
                    View.GONE

                viewArticleDefaultFontSize = pixelsToSp(
                    this,
                    view.findViewById<TextView>(R.id.view_article_view_img_desc_txt).textSize
                )

                view.findViewById<TextView>(R.id.view_article_view_img_desc_txt)
                    .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)

                viewArticleDefaultFontSize = pixelsToSp(
                    this,
                    view.findViewById<TextView>(R.id.view_article_view_img_desc_txt).textSize
                )

                // The banner file name is appended to the CDN path for articles.
                val assetsUrl =
                    "https://cdn.recipes.example/articles/ta/" + article.getString(
                        "banner_url"
                    )
                showImage(this, assetsUrl, view.findViewById(R.id.view_article_view_image_img))
                findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
            }
            /*
             * End Banner Image Section.
             */

            /*
             * Start Author And Date Section.
             */
            view = layoutInflater.inflate(
                R.layout.view_article_view_author_date,
                findViewById<LinearLayout>(R.id.article_view_root_layout),
                false
            )
            // Only the first content entry that has "author_name" is used. If no entry has it, the
            // name and date stay as the layout defines them, but the avatar and the click still
            // get set up below.
            getContentIndex(contentArray, "author_name")?.let { authorContentIndex ->
                view.findViewById<AppCompatTextView>(R.id.view_article_view_author_name_txt)
                    .setText(
                        contentArray.getJSONObject(authorContentIndex).getString("author_name")
                    )

                viewArticleDefaultFontSize = pixelsToSp(
                    this,
                    view.findViewById<AppCompatTextView>(R.id.view_article_view_author_name_txt).textSize
                )

                view.findViewById<AppCompatTextView>(R.id.view_article_view_author_name_txt)
                    .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)

                // Reads "createdAt" as year-month-day. parse throws ParseException when the start
                // of the string does not match, and a null result leaves the date text empty.
                val parser = SimpleDateFormat("yyyy-MM-dd")
                val date: Date? = parser.parse(article.getString("createdAt"))
                view.findViewById<AppCompatTextView>(R.id.view_article_view_date).text =
                    if (date != null) getDisplayStringWithSlash(date) else null

                viewArticleDefaultFontSize = pixelsToSp(
                    this,
                    view.findViewById<AppCompatTextView>(R.id.view_article_view_date).textSize
                )

                view.findViewById<AppCompatTextView>(R.id.view_article_view_date)
                    .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)
            }

            // The author avatar is looked up by numeric author id, as "<author_id>.png" under the
            // author image path.
            val assetsUrl =
                "https://cdn.recipes.example/articles/author_image/" + article.getInt(
                    "author_id"
                ) + ".png"
            showImage(this, assetsUrl, view.findViewById(R.id.view_article_view_author_img))

            // Tapping the author block opens the article list filtered by this author, with list
            // type Type9.
            view.findViewById<ConstraintLayout>(R.id.view_author_layout)
                .setOnClickListener {
                    // Open Author's Article List.
                    val intent =
                        Intent(this, ArticlesListActivity::class.java).apply {
                            putExtra("AUTHOR_ID", article.getInt("author_id"))
                            putExtra("TYPE", ArticleType.Type9.value)
                        }
                    startActivity(intent)
                }

            findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
            /*
             * End Author And Date Section.
             */

            var articleContentIndex = 0
            val articleContentLength = contentArray.length()

            // Walks every content entry in order. Within an entry, every recognised key adds its
            // own view, so one object that holds both "para" and "quote" adds two views.
            while (articleContentIndex < articleContentLength) {
                val articleContentObject = contentArray.getJSONObject(articleContentIndex)

                // Keys that are not listed, such as "author_name", "tag_names" and "relevance",
                // are ignored here. Their own sections handle them outside the loop.
                for (key in articleContentObject.keys()) {
                    when (key) {
                        "title" -> {
                            // Do nothing.
                            // Already added above.
                        }
                        "sub_title" -> {
                            view = layoutInflater.inflate(
                                R.layout.view_article_view_subtitle,
                                findViewById<LinearLayout>(R.id.article_view_root_layout),
                                false
                            )
                            view.findViewById<AppCompatTextView>(R.id.view_article_view_subtitle_txt)
                                .setText(articleContentObject.getString("sub_title"))

                            viewArticleDefaultFontSize = pixelsToSp(
                                this,
                                view.findViewById<AppCompatTextView>(R.id.view_article_view_subtitle_txt).textSize
                            )

                            view.findViewById<AppCompatTextView>(R.id.view_article_view_subtitle_txt)
                                .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)

                            findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
                        }
                        "para" -> {
                            view = layoutInflater.inflate(
                                R.layout.view_article_view_paragraph,
                                findViewById<LinearLayout>(R.id.article_view_root_layout),
                                false
                            )
                            view.findViewById<AppCompatTextView>(R.id.view_article_view_paragraph_txt)
                                .setText(articleContentObject.getString("para"))

                            viewArticleDefaultFontSize = pixelsToSp(
                                this,
                                view.findViewById<AppCompatTextView>(R.id.view_article_view_paragraph_txt).textSize
                            )

                            view.findViewById<AppCompatTextView>(R.id.view_article_view_paragraph_txt)
                                .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)

                            findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
                        }
                        "quote" -> {
                            view = layoutInflater.inflate(
                                R.layout.view_article_view_quote,
                                findViewById<LinearLayout>(R.id.article_view_root_layout),
                                false
                            )
                            // Wraps the quote text in literal double quotes before showing it.
                            view.findViewById<AppCompatTextView>(R.id.view_article_view_quote_txt)
                                .setText("\"" + articleContentObject.getString("quote") + "\"")

                            viewArticleDefaultFontSize = pixelsToSp(
                                this,
                                view.findViewById<AppCompatTextView>(R.id.view_article_view_quote_txt).textSize
                            )

                            view.findViewById<AppCompatTextView>(R.id.view_article_view_quote_txt)
                                .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)

                            findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
                        }
                        "img_url" -> {
                            view = layoutInflater.inflate(
                                R.layout.view_article_view_image,
                                findViewById<LinearLayout>(R.id.article_view_root_layout),
                                false
                            )

                            val assetsUrl =
                                "https://cdn.recipes.example/articles/ta/" + articleContentObject.getString(
                                    "img_url"
                                )
                            showImage(this, assetsUrl, view.findViewById(R.id.view_article_view_image_img))
                            // An empty "img_desc" hides the caption. Otherwise the caption gets
                            // the scaled size like the other texts.
                            if (articleContentObject.getString("img_desc").isEmpty()) {
                                view.findViewById<TextView>(R.id.view_article_view_img_desc_txt).visibility =
                                    View.GONE
                            } else {
                                view.findViewById<TextView>(R.id.view_article_view_img_desc_txt).text =
                                    articleContentObject.getString("img_desc")

                                viewArticleDefaultFontSize = pixelsToSp(
                                    this,
                                    view.findViewById<TextView>(R.id.view_article_view_img_desc_txt).textSize
                                )

                                view.findViewById<TextView>(R.id.view_article_view_img_desc_txt)
                                    .setTextSize(viewArticleDefaultFontSize + articleTextFontSize)
                            }
                            findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
                        }
                    }
                }
                articleContentIndex += 1
                setupActionBar()
            }

            /*
             * Start Hashtags Section
             */
            getContentIndex(contentArray, "tag_names")?.let { tagContentIndex ->
                val content = contentArray.getJSONObject(tagContentIndex)
                // Tag rows are built only when "tag_names" is non-empty and "tag_ids" has the same
                // non-zero length, so each name pairs with the id at the same index.
                val tagNames = content.getStringArray("tag_names")
                if (tagNames.isNotEmpty()) {
                    val articleTagIdsArray = article.getJSONArray("tag_ids")
                    val tagIds = articleTagIdsArray.intArray()
                    if (tagIds.isNotEmpty() && tagNames.size == tagIds.size) {
                        // Create a new list of Tags appeared in a single line
                        val articleTags = divideTags(tagNames, tagIds)

                        // Each row is a three-slot layout. A slot is shown only when its name is
                        // non-empty, which hides the "" padding that divideTags adds.
                        for (articleTagIndex in articleTags.indices) {
                            view = layoutInflater.inflate(
                                R.layout.view_article_view_tag3,
                                findViewById<LinearLayout>(R.id.article_view_root_layout),
                                false
                            )

                            val tag1TextView = view.findViewById<TextView>(R.id.view_article_tag1_txt)
                            val tag2TextView = view.findViewById<TextView>(R.id.view_article_tag2_txt)
                            val tag3TextView = view.findViewById<TextView>(R.id.view_article_tag3_txt)

                            if (articleTags[articleTagIndex].first.first.isNotEmpty()) {
                                tag1TextView.visibility = View.VISIBLE
                                tag1TextView.text = articleTags[articleTagIndex].first.first
                                tag1TextView.tag =
                                    articleTags[articleTagIndex].second.first

                                // The tag id travels in the view's tag field and is cast back to
                                // Int when the slot is tapped.
                                tag1TextView.setOnClickListener {
                                    // Open Related Category
                                    tagClicked(tag1TextView.tag as Int)
                                }
                            }
                            if (articleTags[articleTagIndex].first.second.isNotEmpty()) {
                                tag2TextView.visibility = View.VISIBLE
                                tag2TextView.text = articleTags[articleTagIndex].first.second
                                tag2TextView.tag =
                                    articleTags[articleTagIndex].second.second

                                tag2TextView.setOnClickListener {
                                    // Open Related Category
                                    tagClicked(tag2TextView.tag as Int)
                                }
                            }
                            if (articleTags[articleTagIndex].first.third.isNotEmpty()) {
                                tag3TextView.visibility = View.VISIBLE
                                tag3TextView.text = articleTags[articleTagIndex].first.third
                                tag3TextView.tag =
                                    articleTags[articleTagIndex].second.third

                                tag3TextView.setOnClickListener {
                                    // Open Related Category
                                    tagClicked(tag3TextView.tag as Int)
                                }
                            }
                            findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
                        }
                    }
                }
            }
            /*
             * End Hashtags Section
             */


            /*
             * Start Related Articles Section
             */
            getContentIndex(contentArray, "relevance")?.let { relevanceContentIndex ->
                val relevanceContentObject = contentArray.getJSONObject(relevanceContentIndex)
                // Related articles come from the first content entry that holds a "relevance"
                // array. An empty array adds no section.
                val relevanceArray = relevanceContentObject.getJSONArray("relevance")

                log(relevanceArray.toString())

                if (relevanceArray.length() > 0) {
                    view = layoutInflater.inflate(
                        R.layout.view_article_view_related,
                        findViewById<LinearLayout>(R.id.article_view_root_layout),
                        false
                    )

                    // The adapter receives this activity as its delegate, so tapping an item calls
                    // articleClicked.
                    val relatedArticleAdapter =
                        ArticleViewRelatedAdapter(applicationContext, relevanceArray, this)
                    val relatedRV =
                        view.findViewById<RecyclerView>(R.id.view_article_view_related_rv)
                    relatedRV.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    relatedRV.adapter = relatedArticleAdapter
                    relatedRV.addItemDecoration(
                        ArticleViewRelatedRvItemDecorator(
                            applicationContext
                        )
                    )

                    // Snaps the horizontal scroll so that, after a fling, the item nearest the
                    // centre settles in the middle.
                    val snapHelper =
                        LinearSnapHelper()
                    snapHelper.attachToRecyclerView(relatedRV)

                    findViewById<LinearLayout>(R.id.article_view_root_layout).addView(view)
                }
            }
            /*
             * End Related Articles Section
             */
        } else {
            // When the device is offline nothing is rebuilt, and earlier views stay on screen. The
            // message's dismiss action does nothing.
            showMessage(this, "Sorry!", "Please check your internet connection!") {

            }
        }
    }

    /**
     * Returns the index of the first object in the array that contains key, or null when none
     * does. With entries [{"title"}, {"para"}, {"para"}] and key "para", it returns 1.
     */
    private fun getContentIndex(
        articleContentArray: JSONArray,
        key: String
    ): Int? {
        for (i in 0 until articleContentArray.length()) {
            if (articleContentArray.getJSONObject(i).has(key)) {
                return i
            }
        }
        return null
    }

    /**
     * Installs the layout's toolbar as the action bar, with an up arrow and no title. The back
     * arrow is tinted black.
     */
    private fun setupActionBar() {
        setSupportActionBar(findViewById(R.id.view_article_view_tool_bar))
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            // The tint from SRC_ATOP replaces the arrow's own colour while keeping its shape.
            val backArrow = ContextCompat.getDrawable(this@ArticleViewActivity, R.drawable.abc_ic_ab_back_material)
            val colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(this@ArticleViewActivity, R.color.colorBlack),
                PorterDuff.Mode.SRC_ATOP
            )
            backArrow?.colorFilter = colorFilter
            setHomeAsUpIndicator(backArrow)
        }
    }

    /**
     * Opens the chosen related article in a new instance of this activity, stacked on top of the
     * current one.
     */
    override fun articleClicked(articleId: Int) {
        val intent =
            Intent(this, ArticleViewActivity::class.java).apply {
                putExtra("ARTICLE_ID", articleId)
            }
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * Marks the favourite icon by checking whether this article's key is in the stored favourites.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Favourite menu item.
        val favouriteMenuItem = menu.findItem(R.id.menu_article_view_favourites)
        val favoriteArticles = app.getFavoriteArticles()
        // Key format: id~~title~~short_desc~~thumbnail_url. Matching is on the exact string, so if
        // any of these fields changes on the server, the stored entry no longer matches.
        val rawArticle = StringBuilder()
            .append(articleId.toString())
            .append("~~")
            .append(articleData.getJSONObject("article").getString("title"))
            .append("~~")
            .append(articleData.getJSONObject("article").getString("short_desc"))
            .append("~~")
            .append(articleData.getJSONObject("article").getString("thumbnail_url"))
            .toString()
        if (favoriteArticles.contains(rawArticle))
            favouriteMenuItem.icon = ContextCompat.getDrawable(this, R.drawable.favorite_selected)
        else
            favouriteMenuItem.icon = ContextCompat.getDrawable(this, R.drawable.favorite_default)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.menu_article_view_favourites -> {
                setFavouriteIcon(item)
                true
            }
            // Text Size Change Option
            R.id.menu_article_view_text_size -> {
                // The offset goes up by 2 each press and wraps from 4 to -4, for example 0 → 2 → 4
                // → -4. A saved value outside -4..4 never matches either branch and stays as it
                // is.
                var nextTextFontSize = app.getArticleViewFontSize()

                if (nextTextFontSize >= -4f && nextTextFontSize < 4f) {
                    nextTextFontSize += 2f
                } else if (nextTextFontSize == 4f) {
                    nextTextFontSize = -4f
                }

                app.saveArticleViewFontSize(nextTextFontSize)
                // Rebuilds all sections so that the newly saved offset applies to every text view.
                parseArticle()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Toggles this article in the favourites. The icon shows the new state, a like is reported to
     * the server, and the list is saved.
     */
    private fun setFavouriteIcon(item: MenuItem) {
        var flag = false
        val rawArticle = StringBuilder()
            .append(articleId.toString())
            .append("~~")
            .append(articleData.getJSONObject("article").getString("title"))
            .append("~~")
            .append(articleData.getJSONObject("article").getString("short_desc"))
            .append("~~")
            .append(articleData.getJSONObject("article").getString("thumbnail_url"))
            .toString()
        // flag is true when the article is already a favourite, meaning this tap removes it.
        if (app.getFavoriteArticles().contains(rawArticle)) {
            flag = true
            item.icon = ContextCompat.getDrawable(this, R.drawable.favorite_selected)
        }
        // Sets the icon to the state after the toggle: the default icon when removing and the
        // selected icon when adding.
        item.icon = ContextCompat.getDrawable(
            this,
            if (flag) R.drawable.favorite_default else R.drawable.favorite_selected
        )

        // If this is to like then save on online.
        if (!flag) {
            val requestJSON = JSONObject().put("id", articleId)
            httpPostJSON(this, "https://api.recipes.example/articles/liked", requestJSON) { isSuccess, status, output, outputArray ->
                if (!isPaused && isSuccess) {
                    when (status) {
                        200 -> {
                            log("ARTICLE_LIKEd")
                        }
                    }
                }
            }
        }

        // Updates the application's in-memory list; saveFavoriteArticles then persists it.
        if (!flag)
            app.getFavoriteArticles().add(rawArticle)
        else
            app.getFavoriteArticles().remove(rawArticle)

        app.saveFavoriteArticles()
    }

    /*
     * Flag checked by the opened and liked handlers so that their
     * responses arriving while the activity is paused are ignored.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    /**
     * Packs tags into rows of at most three, greedily and in their original order. A row takes
     * three tags if their widths together are below the available width, otherwise two, otherwise
     * one. Empty slots get "" and id -1.
     */
    private fun divideTags(
        tagNames: Array<String>,
        tagIds: Array<Int>
    ): MutableList<Pair<Triple<String, String, String>, Triple<Int, Int, Int>>> {
        val resultTags = mutableListOf<Pair<Triple<String, String, String>, Triple<Int, Int, Int>>>()
        val metrics = DisplayMetrics()

        // From API 30, real metrics come from the activity's display. Older versions use the
        // window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.getRealMetrics(metrics)
        } else {
            windowManager.defaultDisplay.getMetrics(metrics)
        }

        val screenWidth: Int = metrics.widthPixels
        // Divides the pixel width by scaledDensity. For example, 1080 px at scaledDensity 3 gives
        // 360.
        val scaledScreenWidth: Float = screenWidth.toFloat() / resources.displayMetrics.scaledDensity
        // Subtracts 24dp converted to pixels. At density 3 that is 72, so 360 - 72 leaves 288 as
        // the row limit.
        val remainingScreenSpBasedWidth: Float =
            scaledScreenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)
        var tagIndex = 0

        // Each pass places one row and advances tagIndex by the number of tags it placed, so the
        // loop ends after the last tag.
        while (tagIndex < tagNames.size) {
            var paint = Paint()
            paint.textSize = 18f
            // The number of tags left limits how many the row may try: one left is placed alone,
            // and two left try a pair.
            when (tagNames.size - tagIndex) {
                1 -> {
                    resultTags.add(Pair(Triple(tagNames[tagIndex], "", ""), Triple(tagIds[tagIndex], -1, -1)))
                    tagIndex += 1
                }
                2 -> {
                    // Widths are measured with an 18px paint. With a 288 limit and widths 100 and
                    // 150, the sum of 250 fits and both tags share a row.
                    if (paint.measureText(tagNames[tagIndex]) + paint.measureText(tagNames[tagIndex + 1]) < remainingScreenSpBasedWidth) {
                        resultTags.add(Pair(Triple(tagNames[tagIndex], tagNames[tagIndex + 1], ""), Triple(tagIds[tagIndex], tagIds[tagIndex + 1], -1)))
                        tagIndex += 2
                    } else {
                        resultTags.add(Pair(Triple(tagNames[tagIndex], "", ""), Triple(tagIds[tagIndex], -1, -1)))
                        tagIndex += 1
                    }
                }
                else -> {
                    // With widths 100, 120 and 130, the sum of 350 exceeds 288. The pair sum of
                    // 220 fits, so the row holds two tags and the third starts the next row.
                    if (paint.measureText(tagNames[tagIndex]) +
                        paint.measureText(tagNames[tagIndex + 1]) + paint.measureText(tagNames[tagIndex + 2]) < remainingScreenSpBasedWidth) {
                        resultTags.add(Pair(Triple(tagNames[tagIndex], tagNames[tagIndex + 1], tagNames[tagIndex + 2]), Triple(tagIds[tagIndex], tagIds[tagIndex + 1], tagIds[tagIndex + 2])))
                        tagIndex += 3
                    } else if (
                        paint.measureText(tagNames[tagIndex]) + paint.measureText(tagNames[tagIndex + 1]) < remainingScreenSpBasedWidth
                    ) {
                        resultTags.add(Pair(Triple(tagNames[tagIndex], tagNames[tagIndex + 1], ""), Triple(tagIds[tagIndex], tagIds[tagIndex + 1], -1)))
                        tagIndex += 2
                    } else {
                        resultTags.add(Pair(Triple(tagNames[tagIndex], "", ""), Triple(tagIds[tagIndex], -1, -1)))
                        tagIndex += 1
                    }

                }
            }
        }
        return resultTags
    }

    /*
     * Tag Clicked
     */
    internal fun tagClicked(categoryId: Int) {
        // Opens the article list for the tapped tag's category, with list type Type6.
        val intent =
            Intent(this, ArticlesListActivity::class.java).apply {
                putExtra("CATEGORY_ID", categoryId)
                putExtra("TYPE", ArticleType.Type6.value)
            }
        startActivity(intent)
    }

    /**
     * Draws a vertical divider to the right of each related item. The divider drawable is read
     * from the ArticleView style.
     */
    class ArticleViewRelatedRvItemDecorator(applicationContext: Context) :
        RecyclerView.ItemDecoration() {

        private lateinit var mDivider: Drawable
        /**
         * Attribute array used to read android:divider from the style.
         */
        private val article_divider = intArrayOf(android.R.attr.divider)

        init {
            // getDrawable(0) reads the divider from the style. The !! throws when the style
            // defines no divider. The TypedArray is recycled right after the read.
            val a = applicationContext.obtainStyledAttributes(R.style.ArticleView, article_divider)
            mDivider = a.getDrawable(0)!!
            a.recycle()
        }


        /**
         * Runs before the items are drawn, so the lines appear beneath the item views.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView) {
            drawVerticalLine(c, parent)
        }

        private fun drawVerticalLine(c: Canvas, parent: RecyclerView) {
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom

            // Skips the last visible child, so lines fall only between items: four visible items
            // give three lines.
            val childCount = parent.childCount - 1

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // Each line starts at the child's right edge plus its right margin and is as wide
                // as the drawable's intrinsic width. It spans from the top padding to the bottom
                // padding.
                val left = child.right + params.rightMargin
                val right = left + mDivider.intrinsicWidth
                mDivider.setBounds(left, top, right, bottom)
                mDivider.draw(c)
            }
        }
    }

}
