/*
 * Shows a grid of ingredient tiles that the user ticks on and off, then opens a recipe list that
 * searches for the ticked ones. Three parallel arrays, indexed by grid position, give each tile
 * its image, label and search keyword. A fourth array, selected, records which tiles are ticked:
 * the grid adapter reads and flips it, and the search button reads it. The activity also wires the
 * navigation drawer, the category and search-box buttons, and a back button that closes an open
 * drawer first.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter

class IngredientSearchActivity : SamayalActivity() {

    /**
     * Icons, titles, searchWords and selected must keep the same length and order, because one
     * position indexes all four; positions 14 and 15 hold blank entries in each.
     */
    val icons = arrayOf(R.drawable.rice, R.drawable.wheat, R.drawable.coconut, R.drawable.banana, R.drawable.milk, R.drawable.curd, R.drawable.potato, R.drawable.onion, R.drawable.tomato, R.drawable.brinjal, R.drawable.lemon, R.drawable.red_chilli, R.drawable.tamarind, R.drawable.bread, 0, 0, R.drawable.chicken, R.drawable.mutton, R.drawable.fish, R.drawable.crab, R.drawable.egg)
    val titles = arrayOf("அரிசி", "கோதுமை", "தேங்காய்", "வாழைப்பழம்", "பால்", "தயிர்", "உருளை", "வெங்காயம்", "தக்காளி", "கத்திரிக்காய்", "எலுமிச்சை", "மிளகாய்", "புளி", "பிரெட்", "", "", "சிக்கன்", "மட்டன்", "மீன்", "நண்டு", "முட்டை ")
    /**
     * Only these keywords, not the displayed titles, are sent to the search.
     */
    private var searchWords = arrayOf("rice", "wheat", "coconut", "banana", "milk", "curd", "potato", "onion", "tomato", "brinjal", "lemon", "chili", "tamarind", "bread", "", "", "chicken", "mutton", "fish", "crab", "egg")

    /**
     * Lives only as long as this activity instance, so every tick starts false each time the
     * activity is created.
     */
    var selected = Array(icons.size) {false}

    /**
     * Feeds the grid one tile per icon entry, reading the outer arrays directly.
     */
    inner class Adapter : BaseAdapter() {

        override fun getCount(): Int {
            return icons.size
        }

        override fun getItem(position: Int): Any {

            // Returns the drawable resource id at this position.
            return icons[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused, so its check mark is set from this position's selection.
            val row = convertView ?: layoutInflater.inflate(R.layout.fragment_ingredient_search, null)

            row.findViewById<ImageView>(R.id.imgIngredient).setImageResource(icons[position])

            row.findViewById<TextView>(R.id.titleIngredient).text = titles[position]
            row.findViewById<ImageView>(R.id.imgIngredientCheck).visibility = if (selected[position]) View.VISIBLE else View.INVISIBLE

            row.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // cells 14 and 15 are empty placeholders and cannot be selected
                    when (position) {
                        14, 15 -> return
                    }
                    // The array is flipped before the check mark is updated, so the visible tick
                    // matches what the search button will read.
                    selected[position] = !(selected[position])
                    row.findViewById<ImageView>(R.id.imgIngredientCheck).visibility = if (selected[position]) View.VISIBLE else View.INVISIBLE
                }
            })

            return row
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ingredient_search)

        // Drawer entries come from DrawerMenuAdapter; a tap passes its row position to
        // drawerMenuPressed and then closes the drawer.
        findViewById<ListView>(R.id.mainListViewNav).adapter = DrawerMenuAdapter(layoutInflater)
        findViewById<ListView>(R.id.mainListViewNav).onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                drawerMenuPressed(position)
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            }
        }

        findViewById<ImageView>(R.id.searchCategory).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                categoriesMenuPressed()
            }
        })

        // TYPE_NULL keeps the keyboard from opening, so the field acts only as a button that calls
        // searchBoxPressed.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                searchBoxPressed()
            }
        })

        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles the left drawer: it closes the drawer when it is open and opens it
                // otherwise.
                if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                    findViewById<DrawerLayout>(R.id.drawer).closeDrawers()

                } else {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
                }

            }
        })

        val adapter = Adapter()

        findViewById<GridView>(R.id.gridViewIngredients).adapter = adapter

        // Opens the full ingredient list and ignores the current ticks.
        findViewById<TextView>(R.id.ingredientsAllBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@IngredientSearchActivity, IngredientListActivity::class.java))
            }
        })

        findViewById<TextView>(R.id.ingredientsSearchBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Collects the positions of ticked tiles in grid order; for example, ticks at 0
                // and 8 give [0, 8].
                val selectedIndex = selected
                        .mapIndexed { index, b -> if (b) index else null }
                        .filterNotNull()

                // When nothing is ticked, a message dialog is shown and no activity starts.
                if (selectedIndex.isEmpty()) {
                    showMessageDialog(this@IngredientSearchActivity,
                            "தயவுசெய்து தேர்ந்தெடுக்கவும்",
                    "தாங்கள் விரும்பும் உணவுப்பொருளை தேர்ந்தெடுக்கவும்.")
                } else {
                    // Joins the chosen keywords with "~~~~" between them. The first keyword is
                    // appended while the builder is still empty, so there is no leading separator;
                    // positions [0, 8] give "rice~~~~tomato".
                    var strSel = StringBuilder("")
                    selectedIndex.forEach {pos->
                        strSel.append(when(strSel.isEmpty()) {
                            true -> searchWords[pos]
                            false -> "~~~~"+searchWords[pos]
                        })
                    }
                    with(this@IngredientSearchActivity) {
                        // RecipeListActivity receives a fixed title under RECIPE_TITLE and the
                        // joined keywords under INGREDIENT.
                        startActivity(Intent(this, RecipeListActivity::class.java).apply {
                            putExtra("RECIPE_TITLE", "தேடல் முடிவுகள்...")
                            putExtra("INGREDIENT", strSel.toString())
                        })
                    }
                }
            }
        })

    }

    /**
     * Back closes the left drawer if it is open; only when the drawer is closed does it leave the
     * activity.
     */
    override fun onBackPressed() {

        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }else{
            super.onBackPressed()
        }
    }
}
