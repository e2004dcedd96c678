/*
 * Lists fourteen fixed category titles and sends each tap to one of two screens. Most rows start
 * CategoryListActivity, while four start RecipeListActivity directly. Either way it passes a
 * numeric id and the tapped row's title. The title is read from the same list by position, so the
 * list order and the branches in the click handler must stay in step. The drawer, category button,
 * search box, ad banner and back handling repeat those of ArticleListActivity.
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

class CategoriesActivity : SamayalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)

        // The banner is shown only while ads have not been removed.
        if (!app.adsRemoved) {
            val banner = findViewById<LinearLayout>(R.id.category_list_ad_banner)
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

        // TYPE_NULL stops the keyboard from opening, so tapping the box only calls
        // searchBoxPressed.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener {
            searchBoxPressed()
        }

        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            } else {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
            }
        }

        // Positions in this list are the keys of the click handler below. Inserting or moving an
        // entry shifts the titles passed on and pairs rows with the wrong ids.
        val categories = listOf(
            "சைவ உணவுகள்",
            "அசைவ உணவுகள்",
            "Diet உணவுகள்",
            "டிபன் வகைகள்",
            "இனிப்பு வகைகள்",
            "உடல் ஆரோக்கியத்திற்கு",
            "தமிழ்நாட்டு உணவுகள்",
            "குளிர் பானங்கள்",
            "நிலம் சார்ந்தவை",
            "திருவிழா சார்ந்தவை",
            "கடவுள் சார்ந்தவை",
            "நாள் சார்ந்தவை",
            "சுவை சார்ந்தவை",
            "நேரம் சார்ந்தவை"
        )

        findViewById<ListView>(R.id.categoriesList).adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return categories.size
            }

            override fun getItem(position: Int): Any {
                return categories[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            // The return type allows null, but a row view is always returned, either recycled or
            // freshly inflated.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
                val view = convertView ?: layoutInflater.inflate(R.layout.fragment_single_text, null)
                view.findViewById<TextView>(R.id.singleRowText).text = categories[position]
                return view
            }
        }

        // The second argument is a row position, used only to look up the title sent as
        // CATEGORY_TITLE. The first argument is the id sent as CATEGORY.
        val categorySelected: (category: Int, title: Int) -> Unit = { category, title ->
            Intent(this, CategoryListActivity::class.java).apply {
                putExtra("CATEGORY", category)
                putExtra("CATEGORY_TITLE", categories[title])
                startActivity(this)
            }
        }

        // This sends the title under RECIPE_TITLE rather than CATEGORY_TITLE, so each target
        // screen reads its own key.
        val recipesListSelected: (category: Int, title: Int) -> Unit = { category, title ->
            Intent(this, RecipeListActivity::class.java).apply {
                putExtra("CATEGORY", category)
                putExtra("RECIPE_TITLE", categories[title])
                startActivity(this)
            }
        }

        // Tapping position 3 calls recipesListSelected(84, 3). That starts RecipeListActivity with
        // CATEGORY 84 and the fourth title. Positions outside 0 to 13 fall through the when and
        // start nothing.
        findViewById<ListView>(R.id.categoriesList).setOnItemClickListener { _, _, position, _ ->

            when (position) {
                // The numbers are the parent category ids that CategoryListActivity lists, as on
                // the home screen; 84, 85, 94 and 95 open their recipe lists directly.
                0 -> categorySelected(1, position)
                1 -> categorySelected(2, position)
                2 -> categorySelected(3, position)
                3 -> recipesListSelected(84, position)
                4 -> recipesListSelected(85, position)
                5 -> categorySelected(6, position)
                6 -> recipesListSelected(94, position)
                7 -> recipesListSelected(95, position)
                8 -> categorySelected(9, position)
                9 -> categorySelected(10, position)
                10 -> categorySelected(11, position)
                11 -> categorySelected(12, position)
                12 -> categorySelected(13, position)
                13 -> categorySelected(14, position)
            }

        }

    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already shut.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

}
