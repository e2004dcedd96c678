/*
 * Shows a list of recipe categories under one parent category, with a navigation drawer, a bottom
 * categories button and a tap-only search box. Once the main thread's queue reaches a posted task,
 * onCreate fills the shared fragments list from categories.json and the loaded recipes. It then
 * attaches ListAdapter, which reads that list to bind each row's title, count, tips and up to
 * three recipe previews. Each row's recipes get click handlers, and its "more" view gets a
 * category click handler.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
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
import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView

class CategoryListActivity: SamayalActivity() {

    /**
     * Filled only by prepareCategories and read by ListAdapter, so rows appear only if it is
     * populated before the adapter is attached.
     */
    private val fragments: MutableList<CategoryFragment> = mutableListOf()

    // Sets up the activity's views, click handlers, drawer, search box and the category list.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_category_list)

        if (!app.adsRemoved) {
            showBanner(this, findViewById(R.id.category_list_ad_banner))
        }

        findViewById<ListView>(R.id.mainListViewNav).adapter =
                DrawerMenuAdapter(layoutInflater)

        findViewById<ListView>(R.id.mainListViewNav).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                drawerMenuPressed(position)
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            }
        }

        /** Categories button in bottom **/
        findViewById<ImageView>(R.id.searchCategory).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                categoriesMenuPressed()
            }
        })

        // With TYPE_NULL the field takes no typed input, so a tap goes to searchBoxPressed instead
        // of bringing up a keyboard.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL;

        findViewById<EditText>(R.id.searchEditText).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                searchBoxPressed()
            }
        })

        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The nav button toggles the left drawer: it closes it when open and opens it
                // otherwise.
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
        // Posting to the main looper runs this after onCreate returns, on the main thread.
        Handler(Looper.getMainLooper()).post(object : Runnable {

            override fun run() {
                // Falls back to parent category 1 when the intent has no "CATEGORY" extra.
                prepareCategories(intent.getIntExtra("CATEGORY", 1))

                // Must follow prepareCategories, because the adapter sizes itself from fragments
                // when attached.
                findViewById<ListView>(R.id.categoriesList).adapter = ListAdapter()
            }
        })
    }

    /**
     * Rows come from the data bundle's categories.json, keyed by the parent category id; each row's
     * recipe ids are looked up in the loaded recipes.
     */
    private fun prepareCategories(parent: Int) {
        // Returns with fragments left empty when the file cannot be loaded or has no array for
        // this parent id.
        val rows = app.loadJSONFile("categories.json")?.optJSONArray(parent.toString()) ?: return
        val recipes = app.loadRecipes()
        for (i in 0 until rows.length()) {
            val row = rows.getJSONObject(i)
            // getInt and getString throw if a row lacks any of these keys, so each row must carry
            // all seven fields.
            fragments.add(CategoryFragment(row.getInt("id"), row.getString("title"), row.getInt("count"),
                row.getString("tips"), row.getInt("recipe1"), row.getInt("recipe2"), row.getInt("recipe3")).apply {
                // A recipe id with no match in the loaded recipes leaves that slot null, and the
                // row then hides or skips it.
                recipe1Data = recipes.find { it.id == recipe1 }
                recipe2Data = recipes.find { it.id == recipe2 }
                recipe3Data = recipes.find { it.id == recipe3 }
            })
        }
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT))
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        else
            super.onBackPressed()
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
     * calls.
     */
    class ViewHolder {
        var titleText: TextView? = null
        var counterText: TextView? = null
        var moreText: TextView? = null
        var recipe1: RecipeView? = null
        var recipe2: RecipeView? = null
        var recipe3: RecipeView? = null
        var tipsText: TextView? = null
    }

    inner class ListAdapter : BaseAdapter() {

        /**
         * Lets helpers that receive this adapter reach the enclosing activity.
         */
        val activity: CategoryListActivity get() = this@CategoryListActivity

        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Any = fragments[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parentView: ViewGroup?): View {
            var view: View
            val holder: ViewHolder
            val onRecipeClick = RecipeClickBinder(this)
            
            // Inflates and tags a new row only when there is no recycled view, and otherwise
            // reuses the holder stored in its tag.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.fragment_samayal_category, null)
                holder = ViewHolder()
                holder.titleText = view.findViewById(R.id.titleText)
                holder.counterText = view.findViewById(R.id.counterText)
                holder.moreText = view.findViewById(R.id.moreText)
                holder.recipe1 = view.findViewById(R.id.recipe1)
                holder.recipe2 = view.findViewById(R.id.recipe2)
                holder.recipe3 = view.findViewById(R.id.recipe3)
                holder.tipsText = view.findViewById(R.id.tipsText)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val fragment = fragments[position]
            holder.titleText?.text = fragment.title
            // Uses the first suffix when count is above 1 and the second for 1, 0 or negative. For
            // example, a count of 5 gets the first suffix.
            holder.counterText?.text = "${fragment.count} " + if (fragment.count > 1) " வகைகள்" else " வகை"
            holder.moreText?.setOnClickListener(CategoryClickListener(fragment, this, holder, onRecipeClick))
            fragment.recipe1Data?.let {
                holder.recipe1?.update(it, imageLoader, displayImageOptions)
                onRecipeClick(holder.recipe1, it)
            }
            // Hidden before binding so a recycled row never shows the previous category's second
            // recipe. INVISIBLE keeps its space in the layout.
            holder.recipe2?.visibility = View.INVISIBLE
            fragment.recipe2Data?.let {
                holder.recipe2?.update(it, imageLoader, displayImageOptions)
                onRecipeClick(holder.recipe2, it)
                holder.recipe2?.visibility = View.VISIBLE
            }
            // Reset for the same reason as recipe2, and shown again only when a third recipe was
            // found.
            holder.recipe3?.visibility = View.INVISIBLE
            fragment.recipe3Data?.let {
                holder.recipe3?.update(it, imageLoader, displayImageOptions)
                onRecipeClick(holder.recipe3, it)
                holder.recipe3?.visibility = View.VISIBLE
            }
            holder.tipsText?.text = fragment.tips
            return view
        }
        
    }

    /**
     * Equality and hashing cover only the constructor values, not the three recipe fields that
     * prepareCategories attaches afterwards.
     */
    data class CategoryFragment(val id:Int, val title:String, val count:Int, val tips:String,
                                val recipe1:Int, val recipe2:Int, val recipe3:Int) {
        var recipe1Data: Recipe? = null
        var recipe2Data: Recipe? = null
        var recipe3Data: Recipe? = null
    }
}
