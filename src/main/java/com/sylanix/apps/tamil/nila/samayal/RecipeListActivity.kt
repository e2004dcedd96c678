/*
 * Shows a grid-like list of recipes, three per row, chosen by whichever extra the launching intent
 * carries: a category id, a search string, an ingredient list, favorites or recent recipes.
 * onCreate wires the drawer menu, the search box and the title, then picks a loader. Each loader
 * posts work to the main looper, so the filtering runs after onCreate returns, still on the UI
 * thread. It filters app.loadRecipes() and hands the result to setAdapter. Tapping a recipe stores
 * it in app.recipe and opens RecipeDetailActivity.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView

import kotlinx.android.synthetic.main.activity_recipe_list.*

class RecipeListActivity : SamayalActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_list)

        // The banner is only requested when ads have not been removed; otherwise its view is left
        // untouched.
        if (!app.adsRemoved)
            showBanner(this, findViewById(R.id.recipe_ad_banner))

        val drawerAdapter = DrawerMenuAdapter(layoutInflater)
        mainListViewNav.adapter = drawerAdapter
        // Each drawer item is passed to drawerMenuPressed and then the drawer is closed, so a
        // selection never leaves the menu covering the list.
        mainListViewNav.setOnItemClickListener { _, _, position, _ ->
            drawerMenuPressed(position)
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }

        searchCategory.setOnClickListener { categoriesMenuPressed() }
        // TYPE_NULL stops the keyboard from opening; tapping the box opens the search screen
        // instead.
        searchEditText.inputType = InputType.TYPE_NULL
        searchEditText.setOnClickListener { searchBoxPressed() }

        // The button toggles the left drawer; the same open check guards onBackPressed below.
        searchNavBtn.setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            } else {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
            }
        }

        // Without a RECIPE_TITLE extra the header falls back to a fixed Tamil default.
        recipeListTitle.text = when {
            intent.hasExtra("RECIPE_TITLE") -> intent?.getStringExtra("RECIPE_TITLE")
            else -> "பதார்த்தங்கள்"
        }

        // ListView shows this view whenever its adapter is null or empty, which is why setAdapter
        // can skip setting an adapter for an empty result.
        recipesList.emptyView = recipesListEmptyView

        // Extras are checked in this order, so an intent carrying both CATEGORY and SEARCH loads
        // by category. With no known extra, category 51 is used, which getFoodFilter maps to the
        // first veg category.
        when {
            intent.hasExtra("CATEGORY") -> loadRecipesByCategories(intent.getIntExtra("CATEGORY", 51))
            intent.hasExtra("SEARCH") -> loadRecipesBySearch(intent?.getStringExtra("SEARCH").toString())
            // Ingredients arrive as one string joined by "~~~~". For example, "a~~~~b" becomes
            // ["a", "b"].
            intent.hasExtra("INGREDIENT") -> intent?.getStringExtra("INGREDIENT")?.split("~~~~")?.toTypedArray()?.let { loadRecipesByIngredientsSearch(it) }
            intent.hasExtra("FAVORITE") -> loadFavoriteRecipes()
            intent.hasExtra("RECENT_RECIPE") -> loadRecentRecipes()
            else -> loadRecipesByCategories(51)
        }
    }

    private fun loadRecentRecipes() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val recentRecipes = app.getRecentRecipes()
            // Only recipes whose id appears in the recent list are kept, and they stay in
            // loadRecipes order, not in recency order.
            val recipes = app.loadRecipes().filter { recentRecipes.contains(it.id) }
            setAdapter(recipes = recipes)
        }
    }

    private fun loadFavoriteRecipes() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val favoriteRecipes = app.getFavoriteRecipes()
            val recipes = app.loadRecipes().filter { favoriteRecipes.contains(it.id) }
            setAdapter(recipes = recipes)
        }
    }

    private fun loadRecipesByIngredientsSearch(ingredients: Array<String>) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val recipes = app.loadRecipes()
            // A recipe is kept when at least one ingredient matches. Results are ordered by
            // orderNo, highest first, not by the number of matches.
            setAdapter(recipes = recipes.filter { rec ->
                rec.searchIngredients(ingredients) > 0
            }.sortedByDescending { rec ->
                rec.orderNo
            })
        }
    }

    private fun loadRecipesBySearch(search: String) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val filter = app.loadRecipes().filter { it.search(search) }
            setAdapter(recipes = filter)
        }
    }

    private fun loadRecipesByCategories(categoryId: Int) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            Log.e("WHILOGS", categoryId.toString())
            val recipes = app.loadRecipes()
            when {
                // Each id range selects one category family. Any id outside 51..143 matches no
                // branch, so setAdapter is never called and the list stays on its empty view.
                51 <= categoryId && 93 >= categoryId || categoryId == 95 -> {
                    val filterCategories = getFoodFilter(categoryId)
                    // Both the food type and the category number must match. For id 60,
                    // getFoodFilter gives (Veg, category 10), so only Veg recipes listing category
                    // 10 pass.
                    setAdapter(recipes = recipes.filter { it.foodType == filterCategories.first && extractMatchCategory(filterCategories.first, filterCategories.second, it.foodCategories) })
                }
                // Ids 94 and 96..103 are places. Id 95 is taken by cool drinks in the food branch
                // above.
                categoryId == 94 || 96 <= categoryId && 103 >= categoryId ->
                    setAdapter(recipes = recipes.filter { it.placeCategories.contains(getPlaceFilter(categoryId)) })
                104 <= categoryId && 112 >= categoryId ->
                    setAdapter(recipes = recipes.filter { it.festiveCategories.contains(getFestivalFilter(categoryId)) })
                113 <= categoryId && 123 >= categoryId ->
                    setAdapter(recipes = recipes.filter { it.godCategories.contains(getGodsFilter(categoryId)) })
                124 <= categoryId && 132 >= categoryId ->
                    setAdapter(recipes = recipes.filter { it.planetCategories.contains(getPlanitoryFilter(categoryId)) })
                133 <= categoryId && 138 >= categoryId ->
                    setAdapter(recipes = recipes.filter { it.tasteCategories.contains(getTasteFilter(categoryId)) })
                139 <= categoryId && 143 >= categoryId ->
                    setAdapter(recipes = recipes.filter { it.timeCategories.contains(getCookTimeFilter(categoryId)) })
            }
        }
    }

    private fun extractMatchCategory(type: Type, foodCategory: Category, foodCategories: Array<Category>): Boolean {
        // Returns true on the first category whose value equals the wanted number. An empty array
        // yields false, so such recipes are never shown by food category.
        foodCategories.forEach { category -> if (category.value == getFoodCategoryValue(type, foodCategory)) return true }
        return false
    }

    /**
     * Ids 51 to 83 and 86 to 93 are the 41 food categories in order (veg 1-18, non-veg 1-6, diet
     * 1-17); 84, 85 and 95 are veg tiffin, sweets and cool drinks.
     */
    private fun getFoodFilter(categoryId: Int): Pair<Type, Category> = when (categoryId) {
        84 -> Pair(Type.Veg, Category.VegTiffin)
        85 -> Pair(Type.Veg, Category.VegSweets)
        95 -> Pair(Type.Veg, Category.VegCoolDrinks)
        else -> {
            // Ids 84 and 85 are skipped, so ids after them shift by two more. For example, 60
            // gives index 9 (Veg 10), 75 gives 24 (Diet 1) and 86 gives 33 (Diet 10).
            val index = if (categoryId < 84) categoryId - 51 else categoryId - 53
            when {
                index < 18 -> Pair(Type.Veg, Type.Veg.getCategory(index + 1))
                // Index 18 maps to NonVeg 1, since 18 - 17 = 1.
                index < 24 -> Pair(Type.NonVeg, Type.NonVeg.getCategory(index - 17))
                else -> Pair(Type.Diet, Type.Diet.getCategory(index - 23))
            }
        }
    }

    // Recipes store the absolute category number, so the type adds nothing to it.
    private fun getFoodCategoryValue(type: Type, category: Category): Int = category.value

    // 94 is Tamil Nadu, and 96..103 become Place.of(1..8). The helpers below shift their ranges
    // the same way: festivals 104..112 map to 1..9, gods 113..123 to 1..11, planets 124..132 to
    // 1..9, tastes 133..138 to 1..6 and cook times 139..143 to 1..5.
    private fun getPlaceFilter(categoryId: Int): Place? = if (categoryId == 94) Place.TamilNadu else Place.of(categoryId - 95)

    private fun getFestivalFilter(categoryId: Int): Festival? = Festival.of(categoryId - 103)

    private fun getGodsFilter(categoryId: Int): God? = God.of(categoryId - 112)

    private fun getPlanitoryFilter(categoryId: Int): Planitory? = Planitory.of(categoryId - 123)

    private fun getTasteFilter(categoryId: Int): Taste? = Taste.of(categoryId - 132)

    private fun getCookTimeFilter(categoryId: Int): CookTime? = CookTime.of(categoryId - 138)

    private fun setAdapter(recipes: List<Recipe>) {
        // For an empty list only the empty view's text changes. No adapter is set, so the empty
        // view stays visible.
        if (recipes.isEmpty()) {
            findViewById<TextView>(R.id.recipesListEmptyView).text = "No Results Found"
        } else {
            findViewById<ListView>(R.id.recipesList).adapter = ListAdapter(recipes = recipes)
        }
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    inner class ListAdapter(private val recipes: List<Recipe>) : BaseAdapter() {

        // each row shows up to three recipes
        override fun getCount(): Int {
            // Rows round up. For example, 7 recipes give 2 + 1 = 3 rows, and the last row holds
            // only recipe index 6.
            return recipes.size / 3 + if (recipes.size % 3 > 0) 1 else 0
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var  holder : ViewHolder? = null
            var view : View? = null
            // A new row is inflated only when none is offered for reuse. The holder kept in the
            // tag saves repeating the three lookups on recycled rows.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.fragment_recipe_list, null)
                holder = ViewHolder()
                holder.recipe1View = view.findViewById(R.id.listViewRecipe1)
                holder.recipe2View = view.findViewById(R.id.listViewRecipe2)
                holder.recipe3View = view.findViewById(R.id.listViewRecipe3)
                view.tag = holder

            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            // Row n starts at recipe 3n. The first slot is always filled, because getCount rounds
            // up, so every row has at least one recipe.
            var pos = position * 3
            holder.recipe1View?.update(recipes[pos], imageLoader, displayImageOptions)
            holder.recipe1View?.let { bind(it, recipes[pos]) }
            // The pre-increment moves pos to the next slot before the bounds check. For example,
            // in row 2 of 7 recipes pos becomes 7, which is not below the size, so slot 2 is
            // hidden.
            if (recipes.size > ++pos) {
                holder.recipe2View?.update(recipes[pos], imageLoader, displayImageOptions)
                // Visibility is set back to VISIBLE because a recycled row may have had this slot
                // hidden on an earlier, shorter row.
                holder.recipe2View?.visibility = View.VISIBLE
                holder.recipe2View?.let { bind(it, recipes[pos]) }
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the remaining recipes keep
                // their column positions.
                holder.recipe2View?.visibility = View.INVISIBLE
            }
            if (recipes.size > ++pos) {
                holder.recipe3View?.update(recipes[pos], imageLoader, displayImageOptions)
                holder.recipe3View?.visibility = View.VISIBLE
                holder.recipe3View?.let { bind(it, recipes[pos]) }
            } else {
                holder.recipe3View?.setVisibility(View.INVISIBLE)
            }
            return view
        }

        private fun bind(view: View?, recipe: Recipe) {

            // The recipe is passed through app.recipe rather than intent extras. Its favorite flag
            // is refreshed just before the detail screen starts, so changes made since loading are
            // picked up.
            view?.setOnClickListener {
                app.recipe = recipe
                recipe.isFavorite = app.isFavoriteRecipe(recipe.id)
                val intent = Intent(this@RecipeListActivity, RecipeDetailActivity::class.java)
                startActivity(intent)
            }
        }

    }

     // Holds the three recipe slots of one inflated row and is stored in that row's tag for reuse.
     private class ViewHolder {
        var recipe1View: RecipeView? = null
        var recipe2View: RecipeView? = null
        var recipe3View: RecipeView? = null
    }

}
