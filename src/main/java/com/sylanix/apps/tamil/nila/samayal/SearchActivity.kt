/*
 * Shows a search screen with a text box, a fixed list of suggested keywords and a left navigation
 * drawer. Tapping a suggested keyword and pressing the search button both go through the results
 * lambda, which opens RecipeListActivity for that keyword. Drawer rows and the category button are
 * handed to drawerMenuPressed and categoriesMenuPressed, which are inherited from SamayalActivity.
 * The back key closes an open drawer before it leaves the screen.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter

class SearchActivity : SamayalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        findViewById<ListView>(R.id.mainListViewNav).adapter =
                DrawerMenuAdapter(layoutInflater)

        // Each drawer row passes its position to drawerMenuPressed, and the drawer is closed after
        // that call returns.
        findViewById<ListView>(R.id.mainListViewNav).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                drawerMenuPressed(position)
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            }
        })

        // Open Categories
        findViewById<ImageView>(R.id.searchCategory).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                categoriesMenuPressed()
            }
        })

        // Open Nav Menu
        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Works as a toggle: a first tap opens the left drawer and a second tap closes it.
                if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                    findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
                } else {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
                }
            }
        })

        // The title keeps the keyword exactly as given, while SEARCH gets a lowercased copy made
        // with the default locale. For example, "Sambar" gives the title "Sambar" and the search
        // "sambar", and Tamil text has no letter case, so it passes through unchanged.
        val results = { keyword: String ->
            val intent = Intent(this, RecipeListActivity::class.java)
            intent.putExtra("RECIPE_TITLE", keyword)
            intent.putExtra("SEARCH", keyword.toLowerCase())
            startActivity(intent)
        }

        // Tamil and English keywords are mixed in one list. The entry "நண்டு " keeps its trailing
        // space in both extras.
        val keywords = arrayOf("Sambar", "ரசம்", "சூப்", "சாலட்", "rice", "mutton", "கோழி", "fish",
                "வடை", "நண்டு ", "mushroom", "தோசை", "சட்னி", "பாயசம்", "புலாவ்", "கேக்", "பச்சடி", "பணியாரம்")

        findViewById<ListView>(R.id.searchListView).adapter = object : BaseAdapter() {
            override fun getItem(position: Int): Any {
                return keywords[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return keywords.size
            }

            // A recycled convertView is reused, and a row is only inflated when none is given.
            // Because of the ?. call, a row layout without singleRowText is shown blank instead of
            // failing.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = convertView ?: layoutInflater.inflate(R.layout.fragment_single_text, null)
                view.findViewById<TextView>(R.id.singleRowText)?.text = keywords[position]
                return view
            }
        }

        // The list has no header views, so the click position indexes keywords directly.
        findViewById<ListView>(R.id.searchListView).setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            results(keywords[position])
        }


        findViewById<ImageView>(R.id.searchBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val text = findViewById<EditText>(R.id.searchEditText).text.toString()
                // Only empty input is rejected. A lone space has length 1 and is searched as it
                // stands.
                if (text.length == 0) {
                    showMessageDialog(this@SearchActivity, "No search word", "Please enter your search word in tamil or english.")
                } else {
                    results(text)
                }
            }
        })

    }

    /**
     * While the drawer is open, back only closes it, and a second back press leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }
}
