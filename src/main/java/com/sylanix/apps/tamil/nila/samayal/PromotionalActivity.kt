/*
 * Downloads a JSON list of promoted apps grouped into sections and shows it in a ListView with two
 * row kinds, section titles and app entries. onCreate sets up the ad banner, the drawer and the
 * search controls, then shows a loading dialog and posts a request. The request's callback
 * dismisses the dialog. It then either flattens the response into AppData rows for
 * populateListView or shows a dialog that ends the screen. populateListView installs an adapter
 * and a click handler over that same list.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.sylanix.apps.tamil.nila.samayal.dialog.LoadingDialog
import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter
import org.json.JSONException
import org.json.JSONObject

class PromotionalActivity : SamayalActivity() {

    /**
     *
     * Event methods
     *
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo_list)

        // The banner is added only while app.adsRemoved is false.
        if (!app.adsRemoved) {
            showBanner(this, findViewById<LinearLayout>(R.id.promo_ad_banner))
        }

        findViewById<ListView>(R.id.mainListViewNav).adapter = DrawerMenuAdapter(layoutInflater)

        findViewById<ListView>(R.id.mainListViewNav).setOnItemClickListener { _, _, i, _ ->
            drawerMenuPressed(i)
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }

        findViewById<ImageView>(R.id.searchCategory).setOnClickListener { categoriesMenuPressed() }

        // TYPE_NULL keeps the soft keyboard from opening, so a tap on the box reaches
        // searchBoxPressed instead of starting text entry.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener { searchBoxPressed() }
        // Toggles the left drawer: it closes the drawer if it is open and opens it otherwise.
        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            } else findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
        }

        // Loading dialog while fetching apps
        val loader = LoadingDialog(this)
        loader.show()
        loader.setDialog(
            "Please wait",
            "We are loading our list of other apps that you can download and support us."
        )

        // The work is posted to the main looper, so the request starts after onCreate has
        // returned.
        val runnable = Runnable {
            httpGetJSON(
                this,
                "https://cdn.studio.example/samayal/promo_samayal.json"
            ) { success, code, res, _ ->
                loader.dismiss()
                // Rows are built only for a successful 200 response with a body. Any other outcome
                // shows a dialog whose callback calls finish().
                if (success && code == 200 && res != null) {
                    val appList = ArrayList<AppData>()
                    // Each section adds one title row followed by one row per app. For example,
                    // sections holding 2 and 3 apps give 7 rows: title, app, app, title, app, app,
                    // app. A missing key throws JSONException, and nothing here catches it.
                    val sections = res.getJSONArray("sections")
                    for (s in 0 until sections.length()) {
                        val section = sections.getJSONObject(s)
                        val sectionRow = AppData()
                        sectionRow.setSection(section.getString("title"))
                        appList.add(sectionRow)
                        val apps = section.getJSONArray("apps")
                        for (a in 0 until apps.length()) {
                            val appRow = AppData()
                            appRow.setApp(apps.getJSONObject(a))
                            appList.add(appRow)
                        }
                    }
                    populateListView(appList)
                } else {
                    runOnUiThread {
                        showMessageDialog(this, "Internet Issue",
                            "Please check your connectivity and try again.") {
                            finish()
                        }
                    }
                }
            }
        }
        Handler(mainLooper).post(runnable)
    }

    /**
     * Posts its work through runOnUiThread, so it can be called from any thread. The adapter reads
     * the given list directly and never signals a change, so the list must stay as it is
     * afterwards.
     */
    fun populateListView(apps: List<AppData>) {

        runOnUiThread {
            val listView = findViewById<ListView>(R.id.listApps)
            val adapter = object : BaseAdapter() {
                override fun getView(i: Int, convertView: View?, parent: ViewGroup?): View? {
                    val item = apps[i]
                    // A recycled view is reused without checking its layout. This works only
                    // because getViewTypeCount and getItemViewType make ListView hand back views
                    // of the same row kind.
                    val view = convertView ?: layoutInflater.inflate(
                        if (item.isApp) R.layout.fragment_promo_app else R.layout.fragment_promo_title, null
                    )
                    if (item.isApp) {
                        showImage(
                            "https://cdn.studio.example/promo/${item.img}",
                            view.findViewById(R.id.appIcon)
                        )
                        view.findViewById<TextView>(R.id.appTitle).text = item.title
                        view.findViewById<TextView>(R.id.appSubtitle).text = item.subTitle
                        // Ratings 9 and 10 get their own images; every other value shows the eight
                        // image.
                        when (item.rating) {
                            9 -> view.findViewById<ImageView>(R.id.appRating).setImageResource(R.drawable.rating_nine)
                            10 -> view.findViewById<ImageView>(R.id.appRating).setImageResource(R.drawable.rating_ten)
                            else -> view.findViewById<ImageView>(R.id.appRating).setImageResource(R.drawable.rating_eight)
                        }
                    } else {
                        view.findViewById<TextView>(R.id.promoTitle).text = item.title
                    }
                    return view
                }

                override fun getViewTypeCount(): Int {
                    return 2
                }

                override fun getItemViewType(position: Int): Int {
                    // Type 1 marks app rows and 0 marks titles. Both must stay below the count of
                    // 2 returned above.
                    return if (apps[position].isApp) 1 else 0
                }

                override fun getItem(i: Int): Any? {
                    return apps[i]
                }

                // The position doubles as the row id.
                override fun getItemId(i: Int): Long {
                    return i.toLong()
                }

                override fun getCount(): Int {
                    return apps.size
                }
            }
            listView.adapter = adapter
            // Only app rows open the store; a title row has no app id.
            listView.setOnItemClickListener { _, _, i, _ ->
                val item = apps[i]
                if (item.isApp) openPlayStore(this, item.id)
            }
        }
    }

    /**
     * AppData class
     */
    class AppData {
        var isApp: Boolean
        var title: String
        var subTitle: String
        var id: String
        var img: String
        /**
         * Defaults to 10 until setApp overwrites it; title rows keep the default.
         */
        var rating = 10

        init {
            isApp = false
            title = ""
            subTitle = ""
            id = ""
            img = ""
        }

        /**
         * A missing key or a non-integer rating throws partway through, leaving the fields set
         * before it changed; isApp is already true by then.
         */
        @Throws(JSONException::class)
        fun setApp(appJSON: JSONObject) {
            isApp = true
            title = appJSON.getString("title")
            subTitle = appJSON.getString("subtitle")
            id = appJSON.getString("id")
            img = appJSON.getString("img_url")
            rating = appJSON.getInt("rating")
        }

        /**
         * Only isApp and title change; every other field keeps its value.
         */
        fun setSection(title: String) {
            isApp = false
            this.title = title
        }
    }

    /**
     *
     * Event methods
     *
     */

    override fun onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does the default
        // handling leave the screen.
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else super.onBackPressed()
    }


}
