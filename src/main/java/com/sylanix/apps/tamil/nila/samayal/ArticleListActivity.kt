/*
 * Shows a list of article titles, each with an image fetched over the network, and opens
 * HTMLActivity for the tapped row. The row's position decides three things: its title in the
 * resource array, its image name and the file name passed on. The side drawer, category button and
 * search box are wired the same way as in CategoriesActivity. The back button closes an open
 * drawer before it leaves the screen.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.os.Bundle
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

import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter

class ArticleListActivity : SamayalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_list)

        // The banner appears only while ads have not been removed, so its layout slot stays empty
        // otherwise.
        if (!app.adsRemoved) {
            val banner = findViewById<LinearLayout>(R.id.article_ad_banner)
            showBanner(this, banner)
        }

        findViewById<ListView>(R.id.mainListViewNav).adapter = DrawerMenuAdapter(layoutInflater)
        findViewById<ListView>(R.id.mainListViewNav).setOnItemClickListener { _, _, position, _ ->
            drawerMenuPressed(position)
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }

        findViewById<ImageView>(R.id.searchCategory).setOnClickListener {
            categoriesMenuPressed()
        }

        // TYPE_NULL keeps the soft keyboard from opening, so the box works as a button that hands
        // off to searchBoxPressed.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener {
            searchBoxPressed()
        }

        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener {
            // The nav button toggles the left drawer: it closes the drawer when open and opens it
            // otherwise.
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            } else {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
            }
        }

        // The order of this array fixes each row's position, and with it the image and file
        // numbers. Reordering titles without renaming the matching files pairs them with the wrong
        // content.
        val articles = resources.getStringArray(R.array.article_titles)

        findViewById<ListView>(R.id.listArticles).adapter = object : BaseAdapter() {

            override fun getCount(): Int {
                return articles.size
            }

            override fun getItem(position: Int): Any {
                return articles[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

                // ListView passes back recycled rows in convertView, so inflation happens only
                // when no row is offered. The null parent means the root's layout params from the
                // row layout are not applied.
                val view = convertView ?: layoutInflater.inflate(R.layout.fragment_article_list, null)

                // The image is named after the page the row opens: row 0 loads "1a.jpg" and opens
                // file "1".
                val imageUrl = AppConstants.ContentURL + "/samayal/images/" + (position + 1) + "a.jpg"
                showImage(imageUrl, view.findViewById(R.id.imageView))

                view.findViewById<TextView>(R.id.textView).text = articles[position]

                return view

            }

        }

        // The extra is one more than the position, so tapping the third row (position 2) sends
        // FILE_NAME "3".
        findViewById<ListView>(R.id.listArticles).setOnItemClickListener { _, _, position, _ ->
            startActivity(
                Intent(this@ArticleListActivity, HTMLActivity::class.java).apply {
                    putExtra("FILE_NAME", (position + 1).toString())
                })
        }

    }

    /**
     * With the drawer open, back only closes it; the activity finishes only on a later press.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

}
