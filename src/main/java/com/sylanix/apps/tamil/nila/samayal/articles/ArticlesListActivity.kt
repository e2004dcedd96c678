/*
 * Shows a paged list of articles, or the user's saved favourites, and opens a chosen article in a
 * detail screen. In normal mode, onCreate builds the adapter over articlesList. The scroll
 * listener then appends a null placeholder and calls fetchArticles, whose response callback
 * removes the placeholder, appends Type11 rows and passes the server total to articlesLoaded,
 * which unlocks the next page. In favourites mode, rows are rebuilt from stored strings and shown
 * at once, with no network paging. On return from an article, a counter shared through the
 * application object decides whether a preloaded interstitial ad is shown.
 */
package com.sylanix.apps.tamil.nila.samayal.articles

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.sylanix.apps.tamil.nila.samayal.ArticleType
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.SamayalApplication
import com.sylanix.apps.tamil.nila.samayal.adIdInterstitial
import com.sylanix.apps.tamil.nila.samayal.arguments
import com.sylanix.apps.tamil.nila.samayal.defaultIfNotFound
import com.sylanix.apps.tamil.nila.samayal.httpPostJSON
import com.sylanix.apps.tamil.nila.samayal.log
import com.sylanix.apps.tamil.nila.samayal.showMessage
import com.sylanix.apps.tamil.nila.samayal.articles.delegates.ArticleHomeDelegate
import com.sylanix.apps.tamil.nila.samayal.articles.models.ArticlesData
import com.sylanix.apps.tamil.nila.samayal.articles.views.ArticlesHomeAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the ArticleHomeDelegate for the adapters it creates, so row taps come back to
 * articleClicked.
 */
class ArticlesListActivity: AppCompatActivity(), ArticleHomeDelegate {

    /**
     * Holds the preloaded interstitial. It is null while a load is pending, after a failed load
     * and after an ad has been shown, and onActivityResult skips the ad in each of those cases.
     */
    private var interstitialAdMob: InterstitialAd? = null
    /**
     * Request code used when opening ArticleViewActivity; onActivityResult runs the ad logic only
     * for results carrying it.
     */
    private val loadInterstitialAd = 1001
    /**
     * Total article count reported by the server. It stays 0 until a page has loaded, and both
     * articlesLoaded and the failure branch of fetchArticles rely on that.
     */
    private var totalArticles: Int = 0
    /**
     * Local copy of the application-wide counter; it is incremented here and written back to app,
     * so the count carries across screens.
     */
    private var activityOpenCount: Int = 0
    private val app by lazy { application as SamayalApplication }
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Page size, sent as the limit of every request.
     */
    private val limitArticles: Int = 10
    private var isLoading: Boolean = false

    lateinit var articlesAdapter: ArticlesHomeAdapter
    /**
     * Rows for the paged list. A trailing null is the loading placeholder while a page is being
     * fetched.
     */
    var articlesList: MutableList<ArticlesData?> = mutableListOf()

    /**
     * The FAVOURITES extra picks the mode. In favourites mode articlesAdapter is never assigned
     * and no scroll listener is added, so fetchArticles and articlesLoaded must not be reached
     * from that path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_articles_list)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        activityOpenCount = app.activityOpenCount
        if(!app.adsRemoved) {
            prepareAdMobInterstitial()
        }
        if(intent.getBooleanExtra("FAVOURITES", false)) {
            app.loadFavouriteArticles()
            val favouritesHeader = findViewById<TextView>(R.id.articles_list_header_text)
            favouritesHeader.visibility = View.VISIBLE
            if(app.getFavoriteArticles().isNotEmpty()) {
                val favouriteList = convertFavouritesToJSON()
                // Checked again because convertFavouritesToJSON skips empty stored strings, so a
                // non-empty set can still yield no rows.
                if (favouriteList.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.articles_home_list).adapter =
                        ArticlesHomeAdapter(favouriteList, this, this)
                    findViewById<ProgressBar>(R.id.article_list_progress).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.article_list_progress_text).visibility =
                        View.INVISIBLE
                    findViewById<RecyclerView>(R.id.articles_home_list).visibility = View.VISIBLE
                } else {
                    showMessage(this, "Sorry!", "No Favourites added") {
                        finish()
                    }
                }
            } else {
                showMessage(this, "Sorry!", "No Favourites added") {
                    finish()
                }
            }
        } else {
            // articlesList is empty on a new instance, so the adapter is built here before
            // prepareRecyclerView attaches it and the first fetch starts.
            if (articlesList.size == 0) {
                articlesAdapter = ArticlesHomeAdapter(articlesList, this, this)
                prepareRecyclerView()
                fetchArticles()
            }
        }

    }

    // Each favourite is stored as "id~~title~~short_desc~~thumbnail_url"
    private fun convertFavouritesToJSON(): MutableList<ArticlesData?> {
        // Splits each stored string on the separator and copies the four parts into a JSONObject
        // for setData; for example "12~~Soup~~Hot~~img" gives id 12 and title Soup. A non-numeric
        // id makes toInt throw, and fewer than four parts fails on indexing.
        val articlesList = mutableListOf<ArticlesData?>()
        val favouriteArticles = app.getFavoriteArticles()
        for(index in 0 until favouriteArticles.size) {
            // Empty strings are skipped rather than split.
            if(favouriteArticles.elementAt(index).length > 0) {
                val detail = favouriteArticles.elementAt(index).split("~~")
                val jsonObject = JSONObject()
                jsonObject.put("id", detail[0].toInt())
                jsonObject.put("title", detail[1])
                jsonObject.put("short_desc", detail[2])
                jsonObject.put("thumbnail_url", detail[3])

                log(jsonObject.toString())
                // Every row, favourite or fetched, is built with the Type11 layout.
                articlesList.add(
                    ArticlesData(ArticleType.Type11).apply {
                        setData(jsonObject)
                    }
                )
            }
        }
        return articlesList
    }

    /**
     * The list starts hidden; articlesLoaded reveals it after the first page.
     */
    private fun prepareRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.articles_home_list).also {
            it.setHasFixedSize(true)
            it.visibility = View.INVISIBLE
            it.layoutManager = linearLayoutManager
            it.adapter = articlesAdapter
        }
        findViewById<RecyclerView>(R.id.articles_home_list).addOnScrollListener(
            object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging stops once the list holds as many rows as the server total. Before
                    // the first page totalArticles is 0, so scrolling cannot trigger a fetch.
                    if(articlesList.size < totalArticles) {
                        val visibleItemCount = linearLayoutManager.findLastVisibleItemPosition()
                        val totalItem = linearLayoutManager.itemCount
                        // Fetches when the last visible row is within five of the end; for
                        // example, with 10 rows and position 5 visible, 5 + 5 >= 10 triggers a
                        // fetch.
                        if(visibleItemCount + 5 >= totalItem) {
                            // isLoading is set before the fetch and cleared when its answer
                            // arrives, so repeated scroll events do not queue duplicate requests
                            // or extra placeholders.
                            if(!isLoading) {
                                isLoading = true
                                // The null is added before fetchArticles so that its offset
                                // calculation sees the placeholder and leaves it out.
                                articlesList.add(null)
                                articlesAdapter.notifyItemInserted(articlesList.size - 1)
                                fetchArticles()
                            }
                        }
                    }
                }
            }
        )
    }

    private fun fetchArticles() {
        if (app.isDeviceOnline()) {

            // The placeholder is not an article, so it is left out of the offset: 10 articles plus
            // a null give size 11 and offset 10.
            val offset =
                if (articlesList.contains(null)) articlesList.size - 1 else articlesList.size
            val requestBody = JSONObject()
            val pagingBody = JSONObject()
            pagingBody.arguments(mapOf("offset" to offset, "limit" to limitArticles))
            requestBody.put("paging", pagingBody)

            val filter = JSONObject()
            val tagArray: JSONArray = JSONArray()

            // The TYPE extra selects the filter; a type not listed below sends only paging, with
            // no filter.
            val type = intent.getIntExtra("TYPE", ArticleType.Type6.value)

            when (type) {
                ArticleType.Type6.value -> {
                    // Type6 sends the CATEGORY_ID extra (default 1) as a one-element tag_id array,
                    // while the next branch sends the same extra as category_id.
                    tagArray.put(intent.getIntExtra("CATEGORY_ID", 1))
                    filter.put("tag_id", tagArray)
                    requestBody.put("filter", filter)
                }

                ArticleType.Type7.value, ArticleType.Type13.value, ArticleType.Type14.value -> {
                    tagArray.put(intent.getIntExtra("CATEGORY_ID", 1))
                    filter.put("category_id", tagArray)
                    requestBody.put("filter", filter)
                }

                // If the KEYWORD extra is missing, search is left out, because JSONObject.put with
                // a null value removes the key.
                ArticleType.Type8.value -> {
                    filter.put(
                        "search",
                        intent.getStringExtra("KEYWORD")
                    )
                    requestBody.put("filter", filter)
                }

                // Filters by the AUTHOR_ID extra, with 4 used when the extra is absent.
                ArticleType.Type9.value -> {
                    filter.put(
                        "author_id",
                        intent.getIntExtra("AUTHOR_ID", 4)
                    )
                    requestBody.put("filter", filter)
                }
            }

            // The callback receives a success flag, the HTTP status and the parsed body; only the
            // object form of the body is read.
            httpPostJSON(
                this,
                "http://api.recipes.example/articles/list",
                requestBody
            ) { success, status, jsonObjectResponse, jsonArrayResponse ->
                // Placeholder removal happens on any answer and before appending, so the new
                // articles land at the end rather than after a stray null.
                if(articlesList.size > 0 && articlesList[articlesList.size - 1] == null) {
                    articlesList.removeAt(articlesList.size - 1)
                    articlesAdapter.notifyItemRemoved(articlesList.size)
                }
                // A page is shown even when it arrives while the screen is paused.
                if (success && status == 200 && jsonObjectResponse != null) {
                    // getJSONArray throws if the body has no articles array.
                    val articleList: JSONArray = jsonObjectResponse.getJSONArray("articles")
                    for (index in 0 until articleList.length()) {
                        val jsonObject = articleList.getJSONObject(index)
                        articlesList.add(
                            ArticlesData(ArticleType.Type11).apply {
                                setData(jsonObject)
                            }
                        )
                    }
                    // The server total becomes the scroll listener's stop condition.
                    articlesLoaded(jsonObjectResponse.defaultIfNotFound("total", 0) as Int)
                    // An empty first page closes the screen; articles already shown stay.
                    if(articlesList.isEmpty()) {
                        showMessage(this, "Sorry", "No Articles Found") {
                            finish()
                        }
                    }
                } else {
                    // A failed page leaves paging free, so a later scroll asks again; without a
                    // first page there is nothing to show.
                    isLoading = false
                    if(totalArticles == 0) {
                        showMessage(this, "Sorry!", "Please check your internet connection!") {
                            finish()
                        }
                    }
                }
            }
        } else {
            // Being offline at any fetch, first or later, closes the screen after the message.
            showMessage(this, "Sorry!", "Please check your internet connection!") {
                finish()
            }

        }
    }

    /**
     * Called after each successful page; clearing isLoading here lets the scroll listener request
     * the next page.
     */
    internal fun articlesLoaded(totalArticles: Int) {
        isLoading = false
        // totalArticles is still 0 only before the first successful page, so this branch reveals
        // the list. It is assigned only after the check.
        if(this.totalArticles == 0) {
            findViewById<ProgressBar>(R.id.article_list_progress).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.article_list_progress_text).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.articles_home_list).visibility = View.VISIBLE
        }
        // A page adds up to limitArticles rows, so the whole list is refreshed.
        articlesAdapter.notifyDataSetChanged()
        this.totalArticles = totalArticles
    }

    /**
     * Opens the article by its id and waits for a result, so onActivityResult can decide whether
     * to show an ad.
     */
    override fun articleClicked(id: Int, searchString: String, type: ArticleType) {
        val nextPage = Intent(this, ArticleViewActivity::class.java).also {
            it.putExtra("ARTICLE_ID", id)
        }
        startActivityForResult(nextPage, loadInterstitialAd)
    }

    /**
     * Runs the ad cadence on return from an article, reading the app counter: 8 % 4 == 0 shows a
     * loaded ad and advances the count to 9, while 9 advances to 10 with no ad. When the count is
     * a multiple of four but no ad is ready, the count is not advanced, so the next return tries
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activityCount = app.activityOpenCount
        if(requestCode == loadInterstitialAd) {
            // The loading view covers the list until one of the branches below, or the ad
            // callbacks, hides it.
            showLoadingView()
            if(app.adsRemoved) {
                hideLoadingView()
            } else {
                if(activityCount % 4 == 0) {
                    if(interstitialAdMob != null) {
                        // The callback is set before show so that dismissal or a failed show
                        // restores the list.
                        setCallBack()
                        interstitialAdMob?.show(this)
                        activityOpenCount += 1
                        app.activityOpenCount = activityOpenCount
                    } else {
                        hideLoadingView()
                    }
                } else {
                    hideLoadingView()
                    activityOpenCount += 1
                    app.activityOpenCount = activityOpenCount
                }
            }
        }
    }

    /**
     * Together with showLoadingView, keeps exactly one of the loading layout and the list visible.
     */
    private fun hideLoadingView() {
        findViewById<RelativeLayout>(R.id.article_list_loading_layout).visibility = View.GONE
        findViewById<RecyclerView>(R.id.articles_home_list).visibility = View.VISIBLE
    }

    private fun showLoadingView() {
        findViewById<RelativeLayout>(R.id.article_list_loading_layout).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.articles_home_list).visibility = View.GONE
    }


    /**
     * Loads asynchronously; interstitialAdMob stays null until onAdLoaded runs.
     */
    private fun prepareAdMobInterstitial() {
        log("PREPARE ADS")
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            adIdInterstitial,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    log(adError.message)
                    interstitialAdMob = null
                    // Hides the loading view in case it is showing while the load was pending.
                    hideLoadingView()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    log("Ad was loaded.")
                    interstitialAdMob = interstitialAd
                }
            }
        )
    }

    private fun setCallBack() {
        interstitialAdMob?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                hideLoadingView()
                // Loads the next ad once the current one closes, because a shown ad is dropped in
                // onAdShowedFullScreenContent.
                prepareAdMobInterstitial()
                hideLoadingView()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                hideLoadingView()
            }

            override fun onAdShowedFullScreenContent() {
                // Dropped once shown so the same ad is never shown twice; the dismiss callback
                // loads a replacement.
                interstitialAdMob = null
            }
        }
    }
}
