package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter

class CategoryListActivity: SamayalActivity() {

    /**
     * Starts empty on every onCreate.
     */
    private val fragments: MutableList<CategoryFragment> = mutableListOf()

    // Sets up the activity's views, click handlers, drawer, search box and the category list.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_category_list)

        // The banner is shown only while ads have not been removed.
        if (!app.adsRemoved) {
            showBanner(this, findViewById(R.id.category_list_ad_banner))
        }

        findViewById<ListView>(R.id.mainListViewNav).adapter =
                DrawerMenuAdapter(layoutInflater)

        findViewById<ListView>(R.id.mainListViewNav).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                drawerMenuPressed(position)
                // Drawers close after the menu action runs.
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            }
        }

        /** Categories button in bottom **/
        findViewById<ImageView>(R.id.searchCategory).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                categoriesMenuPressed()
            }
        })

        // TYPE_NULL keeps the soft keyboard from opening; a tap only triggers searchBoxPressed.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL;

        findViewById<EditText>(R.id.searchEditText).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                searchBoxPressed()
            }
        })

        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // One button toggles the left drawer: closes it when open, opens it otherwise.
                if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                    findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
                } else {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
                }
            }
        })

        /** Category List **/
        findViewById<TextView>(R.id.categoriesListEmptyView).text =
            if (intent.hasExtra("CATEGORY_TITLE")) intent.getStringExtra(
                "CATEGORY_TITLE"
            ) else "பதார்த்தங்கள்"
        // Posted to the main looper so the list is built after onCreate returns, letting the first
        // frame draw before the categories are prepared.
        Handler(Looper.getMainLooper()).post(object : Runnable {

            override fun run() {
                // A missing CATEGORY extra falls back to category 1.
                prepareCategories(intent.getIntExtra("CATEGORY", 1))

                // The adapter is set only after prepareCategories, so it never sees an unprepared
                // list.
                findViewById<ListView>(R.id.categoriesList).adapter = ListAdapter()
            }
        })
    }
}
