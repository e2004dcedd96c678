/*
 * Drives RecipeListActivity through Robolectric with the extras its callers pass (CATEGORY,
 * SEARCH, INGREDIENT, FAVORITE, RECENT_RECIPE, RECIPE_TITLE). It compares the card titles it shows
 * with titles the base class reads straight from the bundle's JSON. The list helper builds the
 * intent, opens the activity and idles the main looper, so every assertion runs after the load.
 * The job tests cover each way into the list. The rule tests pin the category id ranges, the type
 * check on food categories, the two kinds of empty text, and Recipe's search and ingredient-count
 * methods called directly.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RecipeListActivity: the lists it is opened for, its rows of three, and its rules. */
@RunWith(RobolectricTestRunner::class)
class RecipeListTest : RecipeScreenTestBase() {

    /**
     * Int and Boolean values go in as typed extras and anything else as its String form, so
     * CATEGORY 69 is stored as an int and SEARCH "tomato" as a string. A typed read of an extra
     * stored under another type returns the default, which is why the type is kept.
     */
    private fun list(key: String, value: Any, title: String? = null): RecipeListActivity =
        open(RecipeListActivity::class.java, Intent().apply {
            when (value) {
                is Int -> putExtra(key, value)
                is Boolean -> putExtra(key, value)
                else -> putExtra(key, value.toString())
            }
            // RECIPE_TITLE is added only when given, so most calls open the list with no title
            // extra at all.
            if (title != null) putExtra("RECIPE_TITLE", title)
        })

    /**
     * Opens a list and returns the visible card titles of all its rows, flattened in order; the
     * result is empty when the activity set no adapter.
     */
    private fun shown(key: String, value: Any) = shownRecipeTitles(list(key, value))

    /**
     * Text of the empty view, used to tell the "No Results Found" case apart from the blank one of
     * an unknown category id.
     */
    private fun emptyText(activity: RecipeListActivity) =
        activity.findViewById<TextView>(R.id.recipesListEmptyView).text.toString()

    // --- jobs ---

    @Test
    fun aCategoryListsItsRecipesUnderItsTitle() {
        // The heading shows exactly the RECIPE_TITLE passed in, and category 69 holds only recipe
        // 7 in the bundle.
        val activity = list("CATEGORY", 69, "சிக்கன்")
        assertEquals("சிக்கன்", activity.findViewById<TextView>(R.id.recipeListTitle).text.toString())
        assertEquals(bundleTitles(7), shownRecipeTitles(activity))
    }

    @Test
    fun aSearchListsTheRecipesThatHoldTheWord() {
        // The word is matched as a substring, and the hits come back in id order: 1, 7, 12.
        assertEquals(bundleTitles(1, 7, 12), shown("SEARCH", "tomato"))
        assertEquals(bundleTitles(12), shown("SEARCH", "rasam"))
        // Tamil words match the titles and the Tamil ingredients as stored
        assertEquals(bundleTitles(10), shown("SEARCH", "ராகி"))
    }

    /**
     * The result is ordered by match count, not by id: 4 and 6 come first, then the rest follow in
     * id order. The shown titles depend on that sort as well as on the filter.
     */
    @Test
    fun anIngredientSearchListsTheRecipesByHowManyWordsMatch() {
        // rice~~~~milk: curd rice and payasam hold both, buttermilk counts as milk
        assertEquals(bundleTitles(4, 6, 1, 2, 3, 5, 10), shown("INGREDIENT", "rice~~~~milk"))
        // Without the ~~~~ separator, the whole value is the one word, and only recipe 12 holds
        // it.
        assertEquals(bundleTitles(12), shown("INGREDIENT", "horse gram"))
    }

    @Test
    fun favouritesListTheFavouriteRecipes() {
        // Favourites are added 6 then 2, yet the list shows 2 before 6. It follows id order, not
        // the order of adding.
        app.addFavoriteRecipe(6)
        app.addFavoriteRecipe(2)
        assertEquals(bundleTitles(2, 6), shown("FAVORITE", true))
        // Removing a favourite takes it off the next list opened.
        app.removeFavoriteRecipe(6)
        assertEquals(bundleTitles(2), shown("FAVORITE", true))
    }

    @Test
    fun recentRecipesListTheRecipesOpenedBefore() {
        // Recent recipes also come back in id order, 1 before 9, whatever order they were added
        // in.
        app.addRecentRecipe(9)
        app.addRecentRecipe(1)
        assertEquals(bundleTitles(1, 9), shown("RECENT_RECIPE", true))
    }

    @Test
    fun eachRowShowsThreeRecipesAndTheLastRowTheRest() {
        // Ten recipes in rows of three make ceil(10 / 3) = 4 rows. The fourth row holds only
        // recipe 12, in its first card.
        val activity = list("CATEGORY", 94) // Tamil Nadu: ten recipes
        val list = activity.findViewById<ListView>(R.id.recipesList)
        assertEquals(4, list.adapter.count)
        val last = list.adapter.getView(3, null, list)
        // The unused cards of the last row are INVISIBLE rather than GONE, so they keep their
        // space and the lone card stays in the first column.
        assertEquals(View.VISIBLE, last.findViewById<RecipeView>(R.id.listViewRecipe1).visibility)
        assertEquals(View.INVISIBLE, last.findViewById<RecipeView>(R.id.listViewRecipe2).visibility)
        assertEquals(View.INVISIBLE, last.findViewById<RecipeView>(R.id.listViewRecipe3).visibility)
        // shownRecipeTitles skips the invisible cards, so the flattened list has ten titles, not
        // twelve.
        assertEquals(bundleTitles(1, 2, 3, 4, 5, 6, 7, 9, 10, 12), shownRecipeTitles(activity))
    }

    @Test
    fun noResultShowsNoResultsFound() {
        // With no match, the activity sets no adapter at all and makes the empty view visible with
        // its text.
        val activity = list("SEARCH", "pizza")
        assertNull(activity.findViewById<ListView>(R.id.recipesList).adapter)
        assertEquals("No Results Found", emptyText(activity))
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.recipesListEmptyView).visibility)
        assertEquals("No Results Found", emptyText(list("CATEGORY", 95))) // no cool drinks in the bundle
    }

    @Test
    fun aRecipeOpensTheDetail() {
        // Recipe 11 is made a favourite before the list opens, so the recipe handed over by the
        // tap carries isFavorite.
        app.addFavoriteRecipe(11)
        val activity = list("CATEGORY", 91) // weight loss: salad and rasam
        val row = rowView(activity.findViewById(R.id.recipesList), 0)
        // The card tap puts its recipe on app.recipe and starts an activity. That intent is kept
        // and checked last, only for its target class.
        row.findViewById<RecipeView>(R.id.listViewRecipe1).performClick()
        val intent = startedBy(activity)
        assertEquals(11, app.recipe?.id)
        assertTrue(app.recipe!!.isFavorite)

        // The second card of the same row hands over recipe 12. Following its intent opens the
        // detail screen with that recipe's bundle title.
        row.findViewById<RecipeView>(R.id.listViewRecipe2).performClick()
        val detail = follow(startedBy(activity), RecipeDetailActivity::class.java)
        assertEquals(12, app.recipe?.id)
        assertFalse(app.recipe!!.isFavorite)
        assertEquals(bundleTitles(12).single(), detail.findViewById<TextView>(R.id.recipeTitleText).text.toString())
        assertEquals(RecipeDetailActivity::class.java.name, intent.component?.className)
    }

    @Test
    fun withoutExtrasTheFirstFoodCategoryIsListed() {
        // With no extra at all, the list falls back to the same four recipes that id 51 lists in
        // aFoodCategoryNeedsTheRecipesTypeToo.
        val activity = open(RecipeListActivity::class.java)
        assertEquals("பதார்த்தங்கள்", activity.findViewById<TextView>(R.id.recipeListTitle).text.toString())
        assertEquals(bundleTitles(1, 2, 3, 4), shownRecipeTitles(activity))
    }

    // --- rules ---

    /** Each range filters on its own attribute of the bundle's recipes. */
    @Test
    fun eachRangeListsTheBundleRecipesOfItsAttribute() {
        // one id per range and per special food id
        val expected = mapOf(
            52 to intArrayOf(5), 84 to intArrayOf(5), 85 to intArrayOf(6), 74 to intArrayOf(8), 87 to intArrayOf(10),
            100 to intArrayOf(9), 104 to intArrayOf(2, 6), 113 to intArrayOf(3), 124 to intArrayOf(1),
            133 to intArrayOf(3, 6), 139 to intArrayOf(4, 11))
        // Each id opens its own activity, and the message names the id so a failure points at its
        // range. Ids 52 and 84 both list recipe 5, and 104 lists two recipes, so one recipe can
        // fall under several ranges.
        expected.forEach { (id, recipes) -> assertEquals("category $id", bundleTitles(*recipes), shown("CATEGORY", id)) }
    }

    /** A food category matches only recipes of its own type: a veg recipe tagged chicken is not listed. */
    @Test
    fun aFoodCategoryNeedsTheRecipesTypeToo() {
        // Rewrites the installed copy in filesDir, not the file under stubs, so bundleTitles still
        // reads the original titles. replace changes every recipe stored with that exact text; the
        // next line checks that recipe 1 now carries both categories.
        val file = java.io.File(app.filesDir, "samayal.json")
        file.writeText(file.readText().replace("\"foodCategories\": \"1\",", "\"foodCategories\": \"1~~19\","))
        assertEquals(listOf(Category.VegMixedRice, Category.NonVegChicken), app.getRecipe(1)!!.foodCategories.toList())
        // Recipe 1 now names the category that id 69 lists, yet it is still left out because its
        // type is veg. Id 51 keeps listing it.
        assertEquals(bundleTitles(7), shown("CATEGORY", 69))
        assertEquals(bundleTitles(1, 2, 3, 4), shown("CATEGORY", 51))
    }

    @Test
    fun anIdOutsideEveryRangeListsNothing() {
        // For an id outside every range, the list sets no adapter and, unlike an empty search,
        // leaves the empty text blank.
        for (id in listOf(50, 144)) {
            val activity = list("CATEGORY", id)
            assertNull(activity.findViewById<ListView>(R.id.recipesList).adapter)
            assertEquals("", emptyText(activity))
        }
    }

    /**
     * getCategory counts from 1 within each type: 1 is the type's first category, and 0 or any
     * index past the last gives None. Veg ends at 18 and NonVeg at 6.
     */
    @Test
    fun typeGetCategoryCountsFromEachTypesFirstCategory() {
        assertEquals(Category.VegMixedRice, Type.Veg.getCategory(1))
        assertEquals(Category.VegSoups, Type.Veg.getCategory(18))
        assertEquals(Category.None, Type.Veg.getCategory(19))
        assertEquals(Category.NonVegChicken, Type.NonVeg.getCategory(1))
        assertEquals(Category.NonVegEgg, Type.NonVeg.getCategory(6))
        assertEquals(Category.None, Type.NonVeg.getCategory(7))
        assertEquals(Category.DietLiquids, Type.Diet.getCategory(1))
        assertEquals(Category.DietHerbals, Type.Diet.getCategory(17))
        assertEquals(Category.None, Type.Diet.getCategory(0))
    }

    @Test
    fun recipeSearchLooksInKeywordsIngredientsTitlesAndBenefit() {
        val recipe = Recipe(1).apply {
            keywords = arrayOf("Tomato Rice")
            ingredientsEn = arrayOf("Onion")
            ingredientsTa = arrayOf("வெங்காயம்")
            title = "தக்காளி சாதம்"
            subTitle = "Lunch"
            benefit = "எளிதானது"
        }
        // Keywords and English ingredients are compared lower-cased, so "tomato" hits "Tomato
        // Rice" and "onion" hits "Onion".
        assertTrue(recipe.search("tomato"))
        assertTrue(recipe.search("onion"))
        assertTrue(recipe.search("தக்காளி"))
        // The subtitle is compared as stored: "Lunch" hits only because its case matches.
        assertTrue(recipe.search("Lunch"))
        assertTrue(recipe.search("வெங்காயம்"))
        // Part of a word is enough for a hit.
        assertTrue(recipe.search("எளி"))
        assertFalse(recipe.search("Tomato")) // the caller lower-cases the word
        assertFalse(recipe.search("mutton"))
    }

    @Test
    fun ingredientMatchesCountOnePerIngredientAndWord() {
        // Buttermilk also contains milk, so the count is rice 1 + milk 2 = 3: one for each
        // ingredient holding a word, summed over the words. Sugar adds nothing.
        val recipe = Recipe(1).apply { ingredientsEn = arrayOf("Rice", "Milk", "Buttermilk", "Sugar") }
        assertEquals(3, recipe.searchIngredients(arrayOf("rice", "milk")))
        // No match at all gives 0.
        assertEquals(0, Recipe(2).apply { ingredientsEn = arrayOf("Egg") }.searchIngredients(arrayOf("rice")))
    }
}
