/*
 * Shows a home screen of article entries fetched as JSON, and sends taps, searches and
 * notification launches on to list or article-view screens. A notification launch first opens the
 * matching child screen, and the home list loads only once that child returns. Otherwise the list
 * loads in onCreate. Every child started with the shared request code comes back through
 * onActivityResult, which uses the application-wide open counter to decide whether to show a
 * preloaded interstitial. The isLaunchFromNotification flag, the counter and the interstitialAdMob
 * reference are shared between these callbacks, and showArticles clears the flag so the list is
 * loaded only once.
 */
package com.sylanix.apps.tamil.nila.samayal.articles

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.sylanix.apps.tamil.nila.samayal.ArticleType
import com.sylanix.apps.tamil.nila.samayal.LaunchActivity
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.SamayalApplication
import com.sylanix.apps.tamil.nila.samayal.adIdInterstitial
import com.sylanix.apps.tamil.nila.samayal.dialog.SearchDialog
import com.sylanix.apps.tamil.nila.samayal.httpGetJSON
import com.sylanix.apps.tamil.nila.samayal.log
import com.sylanix.apps.tamil.nila.samayal.showMessage
import com.sylanix.apps.tamil.nila.samayal.articles.delegates.ArticleHomeDelegate
import com.sylanix.apps.tamil.nila.samayal.articles.models.ArticlesData
import com.sylanix.apps.tamil.nila.samayal.articles.views.ArticlesHomeAdapter
import kotlinx.android.synthetic.main.activity_articles_home.*

class ArticlesHomeActivity : AppCompatActivity(), ArticleHomeDelegate {
    // Cast on first use; the application object must be a SamayalApplication or this throws
    // ClassCastException.
    private val app: SamayalApplication by lazy { application as SamayalApplication }
    private var firebaseAnalytics: FirebaseAnalytics? = null
    // Filled by fetchArticles, which appends each recognised entry here and hands this same list
    // to the adapter.
    private var articles: MutableList<ArticlesData> = mutableListOf()
    // True only between a notification launch and the first showArticles call, which resets it;
    // the result and ad callbacks check it to load the list after the child screen returns.
    private var isLaunchFromNotification = false
    // Local copy of the return counter; every increment made here is written back to
    // app.activityOpenCount.
    private var activityOpenCount = 0
    // Holds a loaded ad until it is shown; it is set to null on show or on a failed load, so a
    // non-null value means an ad is ready.
    private var interstitialAdMob: InterstitialAd? = null
    // Request code for every child screen whose return counts toward an interstitial; the
    // favourites screen is started without it and so is not counted.
    val loadInterstitialAd = 1001


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_articles_home)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Resets the shared counter to this screen's starting value of zero, so the first counted
        // return after creation already meets count % 4 == 0.
        app.activityOpenCount = activityOpenCount

        // With ads removed no load is made, so interstitialAdMob stays null.
        if (!app.adsRemoved) prepareAdMobInterstitial()
        if (!app.isArticleSeen()) app.setArticleSeen()

        isLaunchFromNotification = intent.getBooleanExtra("IS_NOTIFICATION", false)

        // A recreated screen finds its child screen still open above it, so it only loads its list.
        if (isLaunchFromNotification && savedInstanceState == null) {
            val type = intent.getIntExtra("TYPE", -1)

            // Types 6 and 7 open a category list, using category 1 when the extra is missing; type
            // 8 opens a keyword search; any other type, including the -1 default, opens a single
            // article, with id 1 as the fallback.
            if (type == ArticleType.Type6.value || type == ArticleType.Type7.value || type == ArticleType.Type8.value) {
                val nextPage = Intent(this, ArticlesListActivity::class.java)
                if (type == ArticleType.Type6.value || type == ArticleType.Type7.value) {
                    nextPage.putExtra("CATEGORY_ID", intent.getIntExtra("CATEGORY_ID", 1))
                } else {
                    nextPage.putExtra("KEYWORD", intent.getStringExtra("KEYWORD"))
                }

                nextPage.putExtra("TYPE", type)
                // Marks the list screen as notification-launched; the article-view path below
                // sends no such flag.
                nextPage.putExtra("IS_NOTIFICATION", true)

                startActivityForResult(nextPage, loadInterstitialAd)
            } else {
                val nextPage = Intent(this, ArticleViewActivity::class.java)
                nextPage.putExtra("ARTICLE_ID", intent.getIntExtra("ARTICLE_ID", 1))
                startActivityForResult(nextPage, loadInterstitialAd)
            }
        } else {
            showArticles()
        }

        article_home_favourites_btn.setOnClickListener {
            val nextPage = Intent(this, ArticlesListActivity::class.java)
            nextPage.putExtra("FAVOURITES", true)
            startActivity(nextPage)
        }

        article_home_search_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val searchDialog = SearchDialog(this@ArticlesHomeActivity)
                searchDialog.show()
                // The callback gets the typed text and opens it as a type 8 keyword search,
                // counted like the other returns.
                searchDialog.setDialog { searchString ->
                    val nextPage = Intent(this@ArticlesHomeActivity, ArticlesListActivity::class.java)
                    nextPage.putExtra("KEYWORD", searchString)
                    nextPage.putExtra("TYPE", ArticleType.Type8.value)
                    startActivityForResult(nextPage, loadInterstitialAd)
                }
            }
        })
    }

    private fun showArticles() {
        // Clearing the flag first means later returns in onActivityResult and the ad callbacks do
        // not load the list again.
        isLaunchFromNotification = false

        if (app.isDeviceOnline()) {
            showLoadingView()
            fetchArticles()
        } else {
            // When offline, the callback given to showMessage finishes the screen, so the home
            // screen does not stay open with an empty list.
            showMessage(this, "Sorry!", "Please check your internet connection!") {
                finish()
            }
        }
    }

    private fun fetchArticles() {
        httpGetJSON(
            context = this,
            url = "http://api.recipes.example/articles/home",
            completion = { success, responseCode, result, _ ->
                // The list is shown even when it arrives while the screen is paused.
                if (success && responseCode == 200) {
                    // An empty response object gets the same retry message as a failed request,
                    // and the loader stays visible in both error branches.
                    if (result != null && result.length() > 0) {
                        val homeArray = result.getJSONArray("home")
                        val articlesCount = homeArray.length()

                        for (i in 0 until articlesCount) {
                            val article = homeArray.getJSONObject(i)
                            val identifier = article.getInt("type")
                            // Entries whose type id ArticleType.of does not map return null and
                            // are skipped, so the list can be shorter than the "home" array.
                            val articleType = ArticleType.of(identifier)

                            if (articleType != null) {
                                articles.add(ArticlesData(articleType).apply { setData(article) })
                            }
                        }

                        // The adapter is built only after the loop, over the whole list.
                        articles_home_list.adapter = ArticlesHomeAdapter(articles, this, this)
                        hideLoadingView()
                    } else {
                        showMessage(this, "Sorry!", "Please try again later!") { }
                    }
                } else {
                    showMessage(this, "Sorry!", "Please try again later!") { }
                }
            })
    }

    override fun articleClicked(id: Int, searchString: String, type: ArticleType) {
        // For example, tapping a type 8 entry with searchString "rice" opens the list with KEYWORD
        // "rice" and TYPE 8, while a type 6 or 7 entry sends its id as CATEGORY_ID.
        when (type) {

            ArticleType.Type6, ArticleType.Type7, ArticleType.Type8 -> {
                val nextPage = Intent(this, ArticlesListActivity::class.java)
                when (type) {
                    ArticleType.Type6 -> {
                        nextPage.putExtra("CATEGORY_ID", id)
                    }
                    ArticleType.Type7 -> {
                        nextPage.putExtra("CATEGORY_ID", id)
                    }
                    else -> {
                        nextPage.putExtra("KEYWORD", searchString)
                    }
                }

                nextPage.putExtra("TYPE", type.value)
                // These returns go through the ad counter in onActivityResult.
                startActivityForResult(nextPage, loadInterstitialAd)
            }

            // Types 13 and 14 also open the list by category id, each with its own type value.
            ArticleType.Type13 -> {
                val nextPage = Intent(this, ArticlesListActivity::class.java)
                nextPage.putExtra("CATEGORY_ID", id)
                nextPage.putExtra("TYPE", type.value)
                startActivityForResult(nextPage, loadInterstitialAd)
            }

            ArticleType.Type14 -> {
                val nextPage = Intent(this, ArticlesListActivity::class.java)
                nextPage.putExtra("CATEGORY_ID", id)
                nextPage.putExtra("TYPE", type.value)
                startActivityForResult(nextPage, loadInterstitialAd)
            }

            else -> {
                // Every other type opens a single article by id.
                val nextPage = Intent(this, ArticleViewActivity::class.java)
                nextPage.putExtra("ARTICLE_ID", id)
                startActivityForResult(nextPage, loadInterstitialAd)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Read before any increment, so the check uses the value left by the previous return.
        val count = app.activityOpenCount

        if (requestCode == loadInterstitialAd) {
            // The loader stays up while an ad is shown and is hidden by the ad callback; every
            // other branch hides it at once.
            showLoadingView()

            // With ads removed the counter is left unchanged.
            if (app.adsRemoved) {
                hideLoadingView()

                if (isLaunchFromNotification) showArticles()
            } else {
                // an interstitial is shown on every fourth return from a child screen
                if (count % 4 == 0) {
                    // Worked example: after onCreate the counter is 0, so the first return shows
                    // an ad if one is loaded and moves the counter to 1; returns at 1, 2 and 3
                    // only increment it; at 4 an ad is due again.
                    if (interstitialAdMob != null) {
                        setCallBack()
                        interstitialAdMob?.show(this)
                        activityOpenCount += 1
                        app.activityOpenCount = activityOpenCount
                    } else {
                        // When no ad is ready the counter is not advanced, so each later return
                        // checks the same value again until an ad has loaded.
                        hideLoadingView()

                        if (isLaunchFromNotification) showArticles()
                    }
                } else {
                    hideLoadingView()
                    activityOpenCount += 1
                    app.activityOpenCount = activityOpenCount

                    if (isLaunchFromNotification) showArticles()
                }
            }
        } else {
            // Returns with other request codes never touch the counter.
            if (isLaunchFromNotification) showArticles()
        }
    }

    private fun hideLoadingView() {
        // The loader and the banner-plus-list area are always set to opposite states;
        // showLoadingView reverses these three assignments.
        article_home_loading_layout.visibility = View.GONE
        article_home_banner_layout.visibility = View.VISIBLE
        articles_home_list.visibility = View.VISIBLE
    }

    private fun showLoadingView() {
        article_home_loading_layout.visibility = View.VISIBLE
        article_home_banner_layout.visibility = View.GONE
        articles_home_list.visibility = View.GONE
    }

    private fun prepareAdMobInterstitial() {
        log("PREPARE ADS")
        val adRequest = AdRequest.Builder().build()

        // A new load replaces interstitialAdMob only when it completes; until then the field keeps
        // whatever it held.
        InterstitialAd.load(this, adIdInterstitial, adRequest, object : InterstitialAdLoadCallback() {

            override fun onAdFailedToLoad(adError: LoadAdError) {
                log(message = adError.message)
                interstitialAdMob = null
                // A failed load hides the loader so a waiting screen is not left spinning; the
                // next due return then finds null and skips the ad.
                hideLoadingView()
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                log("Ad was loaded.")
                interstitialAdMob = interstitialAd
            }
        })
    }

    private fun setCallBack() {
        // Set just before show in onActivityResult, so the callbacks act on this screen's current
        // state.
        interstitialAdMob?.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                hideLoadingView()
                // The shown ad was cleared in onAdShowedFullScreenContent, so dismissal starts
                // loading the next one.
                prepareAdMobInterstitial()
                if (isLaunchFromNotification) showArticles()
                hideLoadingView()
            }

            override fun onAdShowedFullScreenContent() {
                // Clearing the field here stops the same ad object from being shown twice.
                interstitialAdMob = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // If showing fails the loader is hidden and, after a notification launch, the list
                // is loaded, as on dismissal; the counter was already advanced in onActivityResult.
                hideLoadingView()
                if (isLaunchFromNotification) showArticles()
            }
        }
    }

    override fun onBackPressed() {
        // Reads the original launch intent, so this holds for the whole life of a
        // notification-launched screen, even after showArticles has cleared
        // isLaunchFromNotification.
        if (intent.getBooleanExtra("IS_NOTIFICATION", false)) {
            // Opens LaunchActivity and finishes this screen in place of the default back handling.
            startActivity(Intent(this, LaunchActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
