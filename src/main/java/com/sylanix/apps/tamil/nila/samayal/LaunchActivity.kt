/*
 * Runs the app's home screen. It sends notification extras to other screens, loads the sectioned
 * recipe feed from main_screen.json into a ListView and mixes native ads into it. onCreate chooses
 * between showing cached data (loadHomeScreen plus a remote version check) and calling fetchData.
 * prepareFragments fills the shared fragments list, and ScreenAdapter turns each FragmentData into
 * one of seven row layouts, reusing recycled rows through ViewHolder tags. categorySelected,
 * recipeSelected and searchSelected are internal entry points that switch to the UI thread before
 * starting other activities. Ads, the exit dialog and billing are set up only while app.adsRemoved
 * is false.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.sylanix.apps.tamil.nila.samayal.articles.ArticleViewActivity
import com.sylanix.apps.tamil.nila.samayal.articles.ArticlesHomeActivity
import com.sylanix.apps.tamil.nila.samayal.articles.ArticlesListActivity
import com.sylanix.apps.tamil.nila.samayal.data.FragmentData
import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import com.sylanix.apps.tamil.nila.samayal.dialog.ExitDialog
import com.sylanix.apps.tamil.nila.samayal.dialog.LoadingDialog
import com.sylanix.apps.tamil.nila.samayal.dialog.RateNowDialog
import com.sylanix.apps.tamil.nila.samayal.notif.NotificationReceiver
import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity keeps three fields of state: the row list the adapter reads, the exit dialog that
 * exists only when ads were on at creation, and a pause flag.
 */
class LaunchActivity : SamayalActivity() {

    /**
     * Set to true in onPause and to false in onResume, so it is true while the activity is not in
     * the foreground.
     */
    private var isPaused: Boolean = false
    /**
     * Rows of the home list in display order, read by position in ScreenAdapter. It is rebuilt
     * only inside loadHomeScreen's main-looper post, right before a new ScreenAdapter is attached,
     * which keeps the adapter's count in step with the list.
     */
    private var fragments = mutableListOf<FragmentData>()
    /**
     * Created in prepareNativeAds only when ads are not removed at onCreate. While it is null, a
     * back press closes the activity directly.
     */
    private var exitDialog: ExitDialog? = null

    /**
     * One holder type serves every section layout. Each branch of getView fills only the fields
     * its layout has, so the other fields stay null for that type and must not be dereferenced
     * there. It is stored in the row's tag when the row is inflated and read back when the row is
     * recycled.
     */
    private class ViewHolder {
        var imageView: ImageView? = null
        var recipeFragment1: RecipeView? = null
        var recipeFragment2: RecipeView? = null
        var recipeFragment3: RecipeView? = null
        var recipeFragment4: RecipeView? = null
        var recipeFragment5: RecipeView? = null
        var recipeFragment6: RecipeView? = null
        var recipeFragment7: RecipeView? = null
        var recipeFragment8: RecipeView? = null
        var recipeFragment9: RecipeView? = null
        var titleTextView: TextView? = null
        var countTextView: TextView? = null
        var tipsTextView: TextView? = null
        var button1: Button? = null
        var button2: Button? = null
        var button3: Button? = null
        var button4: Button? = null
    }

    inner class ScreenAdapter : BaseAdapter() {

        /**
         * ListView keeps a separate recycle pool for each view type, so this count must cover
         * every FragmentType entry.
         */
        override fun getViewTypeCount(): Int {
            return FragmentType.values().count()
        }

        /**
         * Maps type values to 0-based indexes, which requires FragmentType values to run from 1 up
         * to the entry count. For example, a section whose type value is 3 maps to index 2.
         * Because the types match, ListView passes getView only a convertView inflated for the
         * same type, and that is what makes the view.tag as ViewHolder casts hold.
         */
        override fun getItemViewType(position: Int): Int {
            val fragmentData = fragments[position]
            return fragmentData.type.value - 1
        }

        override fun getCount(): Int {
            return fragments.count()
        }

        override fun getItem(position: Int): Any {
            return fragments[position]
        }

        /**
         * Positions serve as ids. BaseAdapter's hasStableIds is not overridden, so ListView does
         * not rely on these ids across data changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a layout when convertView is null; otherwise it reuses the recycled row and its
         * holder. It then rebinds the fields from fragments[position], because a recycled row
         * still shows whichever section used it before. Type7 rows carry no holder.
         */
        override fun getView(position: Int, v: View?, parent: ViewGroup?): View? {
            var view: View? = v
            // The binders are typed as plain functions so each branch can call them like lambdas.
            // They are created again on every getView call, around this activity.
            val recipeBinder: (recipe: Recipe, recipeView: RecipeView) -> Unit = RecipeBinder(this@LaunchActivity)

            // The listener is replaced on each bind, so a recycled row never keeps the previous
            // section's target.
            val openMore: (moreTextView: TextView, fragment: FragmentData) -> Unit = MoreClickBinder(this@LaunchActivity)

            val openCategory: (button: Button, name: String, color: String, categoryId: Int, categoryTitle: String) -> Unit = CategoryButtonBinder(this@LaunchActivity)

            val data = fragments[position]
            when (data.type) {
                FragmentType.Type1 -> {
                    var holder: ViewHolder?
                    if (view == null) {
                        // Inflating with a null parent drops the layout_* attributes of the root
                        // view, so the list gives the row default layout params.
                        view = layoutInflater.inflate(R.layout.fragment_type1_section, null)
                        holder = ViewHolder()
                        view.tag = holder

                        holder.imageView = view.findViewById(R.id.type1Image)
                    } else {
                        holder = view.tag as ViewHolder
                    }
                    // coverImageURL is appended to a fixed base, so the section data holds a path
                    // relative to that base rather than a full address.
                    imageLoader.displayImage("https://content.example/samayal/images/" + data.coverImageURL, holder.imageView, displayImageOptions)
                    // A new listener bound to the current data replaces the recycled row's old
                    // one, so a tap acts on this section and not on an earlier one.
                    holder.imageView?.setOnClickListener(CoverClickListener(this@LaunchActivity, data))
                }
                FragmentType.Type2 -> {
                    var holder: ViewHolder?
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.fragment_type2_section, null)
                        holder = ViewHolder()
                        view.tag = holder

                        holder.imageView = view.findViewById(R.id.type2Image)
                        holder.recipeFragment1 = view.findViewById(R.id.type2RecipeView)
                    } else {
                        holder = view.tag as ViewHolder
                    }
                    imageLoader.displayImage("https://content.example/samayal/images/" + data.coverImageURL, holder.imageView, displayImageOptions)
                    holder.imageView?.setOnClickListener(CoverClickListener(this@LaunchActivity, data))
                    // Type2 has a single recipe slot. Its RecipeView is always looked up for this
                    // layout, which the !! depends on.
                    if (data.recipe1 != null)
                        recipeBinder(data.recipe1!!, holder.recipeFragment1!!)
                }
                FragmentType.Type3 -> {
                    var holder: ViewHolder?
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.fragment_type3_section, null)
                        holder = ViewHolder()
                        view.tag = holder

                        holder.titleTextView = view.findViewById(R.id.type3TitleText)
                        holder.countTextView = view.findViewById(R.id.type3CountText)
                        holder.recipeFragment1 = view.findViewById(R.id.type3Recipe1)
                        holder.recipeFragment2 = view.findViewById(R.id.type3Recipe2)
                        holder.recipeFragment3 = view.findViewById(R.id.type3Recipe3)
                    } else {
                        holder = view.tag as ViewHolder
                    }

                    if (data.recipe1 != null)
                        recipeBinder(data.recipe1!!, holder.recipeFragment1!!)
                    if (data.recipe2 != null)
                        recipeBinder(data.recipe2!!, holder.recipeFragment2!!)
                    if (data.recipe3 != null)
                        recipeBinder(data.recipe3!!, holder.recipeFragment3!!)
                    // The More text view is looked up on every bind instead of being cached in the
                    // holder.
                    val moreTextView = view.findViewById<TextView>(R.id.type3MoreText)
                    openMore(moreTextView, data)
                    holder.titleTextView?.text = data.title
                    holder.countTextView?.text = data.countText
                }
                FragmentType.Type4 -> {
                    var holder: ViewHolder?
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.fragment_type4_section, null)
                        holder = ViewHolder()
                        view.tag = holder

                        holder.titleTextView = view.findViewById(R.id.type4TitleText)
                        holder.countTextView = view.findViewById(R.id.type4CountText)
                    } else {
                        holder = view.tag as ViewHolder
                    }
                    // Type4 rows carry only a title, a count and the More link, with no recipe
                    // slots.
                    val moreTextView = view.findViewById<TextView>(R.id.type4MoreText)
                    openMore(moreTextView, data)
                    holder.titleTextView?.text = data.title
                    holder.countTextView?.text = data.countText
                }
                FragmentType.Type5 -> {
                    var holder: ViewHolder?
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.fragment_type5_section, null)
                        holder = ViewHolder()
                        view.tag = holder

                        holder.button1 = view.findViewById(R.id.type5Btn1)
                        holder.button2 = view.findViewById(R.id.type5Btn2)
                        holder.button3 = view.findViewById(R.id.type5Btn3)
                        holder.button4 = view.findViewById(R.id.type5Btn4)
                    } else {
                        holder = view.tag as ViewHolder
                    }
                    // Each category title is passed both as the button label and as the category
                    // title. A null title or color for any of the four categories throws at the !!
                    // here, so Type5 sections need all four categories filled.
                    openCategory(holder.button1!!, data.categoryTitle1!!, data.category1Color!!, data.category1Id, data.categoryTitle1!!)
                    openCategory(holder.button2!!, data.categoryTitle2!!, data.category2Color!!, data.category2Id, data.categoryTitle2!!)
                    openCategory(holder.button3!!, data.categoryTitle3!!, data.category3Color!!, data.category3Id, data.categoryTitle3!!)
                    openCategory(holder.button4!!, data.categoryTitle4!!, data.category4Color!!, data.category4Id, data.categoryTitle4!!)
                }
                FragmentType.Type6 -> {
                    var holder: ViewHolder?
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.fragment_type6_section, null)
                        holder = ViewHolder()
                        view.tag = holder

                        holder.titleTextView = view.findViewById(R.id.type6TitleText)
                        holder.countTextView = view.findViewById(R.id.type6CountText)
                        holder.recipeFragment1 = view.findViewById(R.id.type6Recipe1)
                        holder.recipeFragment2 = view.findViewById(R.id.type6Recipe2)
                        holder.recipeFragment3 = view.findViewById(R.id.type6Recipe3)
                        holder.recipeFragment4 = view.findViewById(R.id.type6Recipe4)
                        holder.recipeFragment5 = view.findViewById(R.id.type6Recipe5)
                        holder.recipeFragment6 = view.findViewById(R.id.type6Recipe6)
                        holder.recipeFragment7 = view.findViewById(R.id.type6Recipe7)
                        holder.recipeFragment8 = view.findViewById(R.id.type6Recipe8)
                        holder.recipeFragment9 = view.findViewById(R.id.type6Recipe9)
                        holder.tipsTextView = view.findViewById(R.id.type6SectionText)
                    } else {
                        holder = view.tag as ViewHolder
                    }

                    // Type6 lays out its nine recipe slots as three groups of three, and a group
                    // is shown only if its first recipe exists. For example, with five recipes,
                    // recipe4 is present so group 2 is visible, while recipe7 is null so group 3
                    // is gone and slots 7 to 9 are not bound.
                    val group2Layout = view.findViewById<LinearLayout>(R.id.recipesGroup2Layout)
                    group2Layout.visibility = if (data.recipe4 != null) View.VISIBLE else View.GONE
                    val group3Layout = view.findViewById<LinearLayout>(R.id.recipesGroup3Layout)
                    group3Layout.visibility = if (data.recipe7 != null) View.VISIBLE else View.GONE

                    if (data.recipe1 != null)
                        recipeBinder(data.recipe1!!, holder.recipeFragment1!!)
                    if (data.recipe2 != null)
                        recipeBinder(data.recipe2!!, holder.recipeFragment2!!)
                    if (data.recipe3 != null)
                        recipeBinder(data.recipe3!!, holder.recipeFragment3!!)
                    if (data.recipe4 != null)
                        recipeBinder(data.recipe4!!, holder.recipeFragment4!!)
                    if (data.recipe5 != null)
                        recipeBinder(data.recipe5!!, holder.recipeFragment5!!)
                    if (data.recipe6 != null)
                        recipeBinder(data.recipe6!!, holder.recipeFragment6!!)
                    if (data.recipe7 != null)
                        recipeBinder(data.recipe7!!, holder.recipeFragment7!!)
                    if (data.recipe8 != null)
                        recipeBinder(data.recipe8!!, holder.recipeFragment8!!)
                    if (data.recipe9 != null)
                        recipeBinder(data.recipe9!!, holder.recipeFragment9!!)
                    holder.tipsTextView?.text = data.tips
                    val moreTextView = view.findViewById<TextView>(R.id.type6MoreText)
                    openMore(moreTextView, data)
                    holder.titleTextView?.text = data.title
                    holder.countTextView?.text = data.countText
                }
                FragmentType.Type7 -> {
                    // An ad row is inflated once, and the ad is requested only at that moment. A
                    // recycled Type7 row is returned unchanged with its ad already inside, and the
                    // shared Type7 FragmentData has no per-row fields to bind.
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.fragment_type7_section, null)
                        refreshNativeAd(view as LinearLayout)
                    }
                }
            }

            return view
        }

    }

    /**
     * Runs in this order: banner handlers, FCM topic setup, ads and billing, the first-run alarm,
     * handling of notification extras, then home data and navigation wiring. Activities started
     * from the extras open on top of this one, which still goes on to load its own list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        // Tapping the banner starts a purchase and hides the banner at once. The dismissal is
        // stored, so removeAdBanner keeps the banner hidden on later resumes even before the
        // purchase finishes.
        findViewById<RelativeLayout>(R.id.bannerRemoveAds).setOnClickListener {
            makePurchase()
            findViewById<RelativeLayout>(R.id.bannerRemoveAds).visibility = View.GONE
            app.setAdsRemovedBannerPref()
        }
        // The close button hides the banner without buying and records the same preference, so
        // removeAdBanner treats both paths alike.
        findViewById<ImageView>(R.id.removeAdsCloseBtn).setOnClickListener {
            findViewById<RelativeLayout>(R.id.bannerRemoveAds).visibility = View.GONE
            app.setAdsRemovedBannerPref()
        }

        receiveDeviceFCMToken()

        // Billing and the exit-dialog ad are prepared only when ads are not removed. Otherwise
        // exitDialog stays null, which onBackPressed uses to skip the dialog.
        if (!app.adsRemoved) {
            prepareBilling()
            prepareNativeAds()
        }

        val prefs = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        // The notification alarm is scheduled only while the first-install preference is absent,
        // so this runs before the rating check below writes it on the first start.
        if (!prefs.contains("PrefFirstTimeInstall")) {
            app.setAppOpened()
            startNotificationReceiver()
        }

        // Notification payloads are checked by key in a fixed priority: app_id, then html_link,
        // then recipe_id, then tamil_articles. Only the first key present is handled, and the
        // rating prompt is considered only when none of them is present.
        val extras = intent.extras
        if(extras != null && extras.containsKey("app_id")) {
            val app_id = extras.getString("app_id")
            if(app_id != null) {
                val app_title = extras.getString("app_title") ?: ""
                val app_description = extras.getString("app_description") ?: ""
                val app_image_url = extras.getString("app_image_url") ?: ""


                // The promo dialog needs a connection and every field non-empty. If any field is
                // empty or the device is offline, PromotionalActivity is opened instead.
                if(app_id.isNotEmpty() && app.isDeviceOnline() && app_title.isNotEmpty() && app_description.isNotEmpty() && app_image_url.isNotEmpty()) {
                    showPromoDialog(this@LaunchActivity, app_title, app_description, app_image_url, PromoDialogAction(app_id, this@LaunchActivity, extras))
                }
                else {
                    startActivity(Intent(this@LaunchActivity, PromotionalActivity::class.java))
                }
            }
        }
        else if(extras != null && extras.containsKey("html_link")) {
            val html_link = extras.getString("html_link")
            if(html_link != null) {
                if (html_link.isNotEmpty()) {
                    // An empty link starts nothing; a non-empty link is passed to HTMLActivity as
                    // notif_url.
                    val intent = Intent(this@LaunchActivity, HTMLActivity::class.java)
                    intent.putExtra("notif_url", html_link)
                    startActivity(intent)
                }
            }
        }
        else if(extras != null && extras.containsKey("recipe_id")) {
            val recipe_id = extras.getString("recipe_id")
            if(recipe_id != null) {
                if (recipe_id.isNotEmpty()) {
                    // This is the same readiness test as the home-data check below. With no core
                    // data version (-1), or with samayal.json or main_screen.json missing, the
                    // user goes to TourScreenActivity, and fetchData also runs further down in
                    // that case.
                    if(app.getCoreDataVersionNo() == -1 || !app.hasLocalAssetFile(filesDir.absolutePath, "samayal.json") || !app.hasLocalAssetFile(filesDir.absolutePath, "main_screen.json")) {
                        startActivity(Intent(this@LaunchActivity, TourScreenActivity::class.java))
                    }
                    else {
                        val loadingDialog = LoadingDialog(this@LaunchActivity)
                        loadingDialog.show()
                        loadingDialog.setDialog("Please wait", "Fetching samayal data...")

                        // recipe_id arrives as a string, and toInt throws NumberFormatException if
                        // it is not a plain integer. The recipe reaches RecipeDetailActivity
                        // through app.recipe, not through the intent.
                        val findRecipe = app.getRecipe(recipe_id.toInt())
                        app.recipe = findRecipe
                        startActivity(Intent(this@LaunchActivity, RecipeDetailActivity::class.java).putExtra("IS_NOTIFICATION", true))
                        loadingDialog.dismiss()
                    }
                }
            }
        }
        else if(extras != null && extras.containsKey("tamil_articles")) {
            val tamil_articles = extras.getString("tamil_articles")
            if(tamil_articles != null) {
                if (tamil_articles.isNotEmpty()) {
                    val tag_id = extras.getString("tag_id") ?: ""
                    val category_id = extras.getString("category_id") ?: ""
                    val article_id = extras.getString("article_id") ?: ""
                    val keyword = extras.getString("keyword") ?: ""

                    // The first non-empty field wins, in the order tag_id, category_id, keyword,
                    // article_id. For example, a payload with category_id "12" and article_id "5"
                    // opens the list for category 12 with ArticleType.Type7. If all four are
                    // empty, nothing starts, and a non-numeric id throws at toInt.
                    when {
                        tag_id.isNotEmpty() -> {
                            startActivity(Intent(this@LaunchActivity, ArticlesListActivity::class.java).putExtra("CATEGORY_ID", tag_id.toInt()).putExtra("TYPE", ArticleType.Type6.value).putExtra("IS_NOTIFICATION", true))
                        }
                        category_id.isNotEmpty() -> {
                            startActivity(Intent(this@LaunchActivity, ArticlesListActivity::class.java).putExtra("CATEGORY_ID", category_id.toInt()).putExtra("TYPE", ArticleType.Type7.value).putExtra("IS_NOTIFICATION", true))
                        }
                        keyword.isNotEmpty() -> {
                            startActivity(Intent(this@LaunchActivity, ArticlesListActivity::class.java).putExtra("KEYWORD", keyword).putExtra("TYPE", ArticleType.Type8.value).putExtra("IS_NOTIFICATION", true))
                        }
                        article_id.isNotEmpty() -> {
                            startActivity(Intent(this@LaunchActivity, ArticleViewActivity::class.java).putExtra("ARTICLE_ID", article_id.toInt()).putExtra("IS_NOTIFICATION", true))
                        }
                    }

                }
            }
        }
        else if (app.canRatingNowShown()) {
            // Reached only when no notification key matched. Each choice in the dialog changes one
            // app state: rating opens the store page and marks the user as rated, later resets the
            // play counter, and no records the refusal.
            val rateNowDialog = RateNowDialog(this@LaunchActivity)
            rateNowDialog.show()
            rateNowDialog.setDialog({
                // GOTO_PLAYSTORE
                openPlayStore(this@LaunchActivity, packageName)
                app.setUserRated()
            }, {
                // USER_LATER
                app.resetTotalTimesPlayed()
            }, {
                // USER_NO
                app.setUserDenied()
            })
        }

        // With cached data present, the list is shown at once from the files and the server is
        // then asked for newer versions. Without that data, fetchData runs instead.
        if(app.getCoreDataVersionNo() != -1 && app.hasLocalAssetFile(filesDir.absolutePath, "samayal.json") && app.hasLocalAssetFile(filesDir.absolutePath, "main_screen.json")) {
            loadHomeScreen()
            checkVersion()
        }
        else {
            fetchData()
        }

        val nav = findViewById<ListView>(R.id.mainListViewNav)
        nav.adapter = DrawerMenuAdapter(layoutInflater)

        // Drawer items are handled by position, and the drawer closes after each selection.
        findViewById<ListView>(R.id.mainListViewNav).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            drawerMenuPressed(position)
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }

        findViewById<ImageView>(R.id.searchCategory).setOnClickListener {
            categoriesMenuPressed()
        }
        // TYPE_NULL keeps the soft keyboard from opening, so the field works like a button whose
        // tap goes to searchBoxPressed.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener {
            searchBoxPressed()
        }

        // The navigation icon opens the left drawer, or closes it if it is already open.
        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            } else {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
            }
        }

        findViewById<ImageView>(R.id.launch_articles_btn_img).setOnClickListener {
            startActivity(Intent(this@LaunchActivity, ArticlesHomeActivity::class.java))
        }
    }

    /**
     * Only hides the banner, either when the user dismissed it or when ads are already removed.
     * Nothing here makes it visible again.
     */
    private fun removeAdBanner() {
        if (app.getAdsRemovedBannerPref() || app.adsRemoved) {
            val bannerRemoveAds = findViewById<RelativeLayout>(R.id.bannerRemoveAds)
            bannerRemoveAds.visibility = View.GONE
        }
    }

    /**
     * The listener fires once the token task completes. Topic subscription and storing the token
     * happen only while no token is stored, so after the first success the stored token is not
     * replaced here, even if FCM later reports a different one.
     */
    private fun receiveDeviceFCMToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("WHILOGS_DEVICE_TOKEN", "getInstanceId failed", task.exception)
                return@OnCompleteListener
            }

            val fcm_device_token = task.result

            if(app.getFCMDeviceToken().isEmpty()) {
                Firebase.messaging.subscribeToTopic("NilaSamayalV1")
                Firebase.messaging.subscribeToTopic("TamilArticlesV1")
                app.setFCMDeviceToken(fcm_device_token.toString())
            }
        })
    }

    /**
     * getBroadcast with FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the
     * receiver is enabled and the alarm scheduled only if none is registered yet. A match needs
     * the same request code 0 and an equal intent.
     */
    private fun startNotificationReceiver() {
        val context: Context = this@LaunchActivity
        val intent = Intent(context, NotificationReceiver::class.java)
        val pendingTest = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE)

        if (pendingTest == null) {
            val name = ComponentName(context, NotificationReceiver::class.java)
            // The receiver component is enabled before the alarm is set so its broadcasts can be
            // delivered. DONT_KILL_APP keeps the process running through the change.
            packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
            // The first trigger time is the current elapsed time, so the first broadcast is due
            // right away.
            val am = getSystemService(ALARM_SERVICE) as AlarmManager
            val pi = PendingIntent.getBroadcast(context, 0, intent, 0)
            // The alarm repeats about every hour of elapsed time and can wake the device. Because
            // it is inexact, the system may batch or delay deliveries.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HOUR, pi)
            Log.e("WHILOGS", "NOTIF_STARTED")
        }
    }

    /**
     * Back first closes an open drawer. Otherwise the exit dialog is shown when ads are on and the
     * dialog exists, and the activity closes only from the dialog's confirm callback. With ads
     * removed, checked at the time of the press, or with no dialog, back closes at once.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            if (app.adsRemoved || exitDialog == null) {
                super.onBackPressed()
            } else {
                exitDialog?.show()
                exitDialog?.setDialog({
                    // super here still refers to the activity's superclass, so confirming finishes
                    // the screen the normal way.
                    super.onBackPressed()
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false

        // Banner removal is rechecked on resume because the purchase can complete while another
        // screen is in front, and a dismissed banner stays hidden on later starts.
        removeAdBanner()
    }

    /**
     * runOnUiThread runs FetchDataRunnable immediately when called on the main thread and queues
     * it otherwise, so checkVersion can call this from its callback.
     */
    private fun fetchData() {
        runOnUiThread(FetchDataRunnable(this@LaunchActivity))
    }

    /**
     * Building the sections and setting the adapter is posted to the main looper, so this may be
     * called from a network callback thread. prepareFragments replaces the list with the file's
     * sections.
     */
    internal fun loadHomeScreen() {
        Handler(Looper.getMainLooper()).post {
            prepareFragments()

            val listView = findViewById<ListView>(R.id.mainListView)
            listView.adapter = ScreenAdapter()
        }
    }

    /**
     * Fetches the remote root descriptor and compares its two version numbers with the local ones;
     * a higher value in either one triggers fetchData. For example, local core 3 and main screen 5
     * against remote core 3 and main screen 6 causes a refetch. A failure, a non-200 code or a
     * null body leaves the cached data as it is, and a missing version key makes getInt throw
     * JSONException.
     */
    private fun checkVersion() {
        httpGetJSON(this, "https://content.example/samayal/new-data/root.json") { success: Boolean, responseCode: Int, data: JSONObject?, array: JSONArray? ->
            if (success && responseCode == 200 && data != null){
                if(data.getInt("core_data_version") > app.getCoreDataVersionNo() || data.getInt("main_screen_version") > app.getMainScreenVersionNo()) {
                    fetchData()
                }
            }
        }
    }

    /**
     * Reads main_screen.json and rebuilds fragments; if the file does not load, the old list is
     * left untouched. Sections whose type number FragmentType.of does not recognise are dropped,
     * and each kept section fills itself from its JSON object and the loaded recipe list.
     */
    private fun prepareFragments() {
        // Inserts at a position only when the list is already longer than that position, so an ad
        // is never added at or past the end.
        val fragmentAppendFn: ((fragmentData: FragmentData, index: Int) -> Unit) = { fragmentSection, appendPosition ->
            if(fragments.count() > appendPosition) {
                fragments.add(appendPosition, fragmentSection)
            }
        }

        val jsonObj = app.loadJSONFile("main_screen.json")
        if (jsonObj != null) {
            fragments.clear()
            val recipeList = app.loadRecipes()
            val fragmentList = jsonObj.getJSONArray("fragments")
            val n = fragmentList.length()
            for (i in 0 until n) {
                val obj = fragmentList.getJSONObject(i)

                val fragmentType = FragmentType.of(obj.getInt("type"))
                if (fragmentType != null)
                    fragments.add(FragmentData(fragmentType).apply { setData(obj, recipeList) })
            }

            // native ad sections inserted between the content sections
            val imageFragment = FragmentData(FragmentType.Type7)
            // Positions count in the list as it grows: each insert shifts later rows by one, so a
            // step of five leaves four content rows between ads. For example, with 20 sections,
            // ads go in at 6, 11, 16 and 21 (the count rises from 20 to 24), and 26 is skipped
            // because 24 is not greater than 26. The same imageFragment instance fills every ad
            // slot.
            fragmentAppendFn(imageFragment, 6)
            fragmentAppendFn(imageFragment, 11)
            fragmentAppendFn(imageFragment, 16)
            fragmentAppendFn(imageFragment, 21)
            fragmentAppendFn(imageFragment, 26)
            fragmentAppendFn(imageFragment, 31)
            fragmentAppendFn(imageFragment, 36)
            fragmentAppendFn(imageFragment, 41)
            fragmentAppendFn(imageFragment, 46)
            fragmentAppendFn(imageFragment, 51)
            fragmentAppendFn(imageFragment, 56)
        }
    }

    /**
     * The work is wrapped in CategorySelectedRunnable and posted to the UI thread, so callers may
     * run on any thread.
     */
    internal fun categorySelected(categoryId: Int, categoryTitle: String) {
        runOnUiThread(CategorySelectedRunnable(this@LaunchActivity, categoryTitle, categoryId))
    }

    /**
     * Refreshes the favorite flag from app storage before opening the detail screen. The recipe is
     * handed over through app.recipe, since the intent carries no extras.
     */
    internal fun recipeSelected(recipe: Recipe) {
        runOnUiThread {
            Log.d("WHILOGS", "Recipe: " + recipe.title)
            app.recipe = recipe
            recipe.isFavorite = app.isFavoriteRecipe(recipe.id)
            startActivity(Intent(this@LaunchActivity, RecipeDetailActivity::class.java))
        }
    }

    /**
     * title may be null, and it is then put into the intent as a null RECIPE_TITLE extra.
     */
    internal fun searchSelected(search: String, title: String?) {
        runOnUiThread {
            Log.d("WHILOGS", "Search: $search")
            startActivity(Intent(this@LaunchActivity, RecipeListActivity::class.java).putExtra("SEARCH", search).putExtra("RECIPE_TITLE", title))
        }
    }

    /**
     * Called only when ads are not removed. refreshNativeAd runs on the dialog right after it is
     * created, before any back press can show it.
     */
    private fun prepareNativeAds() {
        exitDialog = ExitDialog(this@LaunchActivity)
        exitDialog!!.refreshNativeAd()
    }

    /**
     * Each call builds its own loader. When an ad loads, a new NativeAdView is inflated, filled
     * and appended to parentLayout. If no ad loads, the callback does not run and the row keeps
     * only its inflated layout.
     */
    private fun refreshNativeAd(parentLayout: LinearLayout) {
        val builder = AdLoader.Builder(this, adIdNative)

        builder.forNativeAd { unifiedNativeAd: NativeAd ->
            val adView = layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            parentLayout.addView(adView)
        }

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers each asset view with the NativeAdView, then fills the views. Null optional assets
     * are hidden: most use INVISIBLE and keep their space in the layout, while the icon uses GONE
     * and gives up its space.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        // The MediaView receives the ad's media content and shows it.
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // setNativeAd comes last, after every asset view is registered and filled, so the SDK
        // binds this ad to the finished view.
        adView.setNativeAd(nativeAd)
    }

}
