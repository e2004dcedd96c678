/*
 * Robolectric tests of the category screens against the recipe bundle in filesDir. The first test
 * checks the fourteen rows of CategoriesActivity and the intent each one starts. The others open
 * CategoryListActivity for a parent id and compare its rows with categories.json and its recipe
 * cards with the bundle's titles. They also check the clicks on a card or on More. The last two
 * change or delete categories.json to cover a parent with no rows, a missing file and an unknown
 * recipe id.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CategoriesActivity's fourteen rows and the CategoryListActivity each of them leads to. */
@RunWith(RobolectricTestRunner::class)
class CategoryScreensTest : RecipeScreenTestBase() {

    /**
     * Expected texts in row order, so an index here is a row position.
     */
    private val labels = listOf("சைவ உணவுகள்", "அசைவ உணவுகள்", "Diet உணவுகள்", "டிபன் வகைகள்",
        "இனிப்பு வகைகள்", "உடல் ஆரோக்கியத்திற்கு", "தமிழ்நாட்டு உணவுகள்", "குளிர் பானங்கள்",
        "நிலம் சார்ந்தவை", "திருவிழா சார்ந்தவை", "கடவுள் சார்ந்தவை", "நாள் சார்ந்தவை",
        "சுவை சார்ந்தவை", "நேரம் சார்ந்தவை")

    /**
     * The title extra is added only when given, so a test can open the screen with the parent id
     * alone.
     */
    private fun openCategoryList(parent: Int, title: String? = null): CategoryListActivity =
        open(CategoryListActivity::class.java, Intent().putExtra("CATEGORY", parent).apply {
            if (title != null) putExtra("CATEGORY_TITLE", title)
        })

    private fun row(activity: CategoryListActivity, position: Int): View =
        rowView(activity.findViewById(R.id.categoriesList), position)

    @Test
    fun eachOfTheFourteenRowsOpensItsListWithTheIdAndTitleTheCodeGives() {
        val activity = open(CategoriesActivity::class.java)
        val list = activity.findViewById<ListView>(R.id.categoriesList)
        // single() also requires each row to show exactly one text.
        assertEquals(labels, (0 until list.adapter.count).map { textsUnder(rowView(list, it)).single() })

        // position -> (screen, id): the category lists take the parent category of categories.json,
        // the four fixed recipe lists take their RecipeListActivity ids.
        val expected = listOf(1, 2, 3, 84, 85, 6, 94, 95, 9, 10, 11, 12, 13, 14)
        // Positions 3, 4, 6 and 7 open RecipeListActivity and send their title as RECIPE_TITLE.
        // For example, position 3 sends 84, while position 5 opens CategoryListActivity with 6.
        val recipeLists = setOf(3, 4, 6, 7)
        for (position in labels.indices) {
            clickRow(list, position)
            val intent = startedBy(activity)
            val (screen, titleKey) = if (position in recipeLists) RecipeListActivity::class.java to "RECIPE_TITLE"
                else CategoryListActivity::class.java to "CATEGORY_TITLE"
            assertEquals("row $position", screen.name, intent.component?.className)
            assertEquals("row $position", expected[position], intent.getIntExtra("CATEGORY", -1))
            assertEquals("row $position", labels[position], intent.getStringExtra(titleKey))
        }
    }

    @Test
    fun theVegetarianRowShowsItsCategoriesWithCountTipsAndRecipes() {
        val activity = open(CategoriesActivity::class.java)
        clickRow(activity.findViewById(R.id.categoriesList), 0)
        val list = follow(startedBy(activity), CategoryListActivity::class.java)

        assertEquals("சைவ உணவுகள்", list.findViewById<TextView>(R.id.categoriesListEmptyView).text.toString())
        // The rows expected for parent 1, the id that row 0 sends.
        val rows = bundleCategories().getJSONArray("1")
        assertEquals(rows.length(), list.findViewById<ListView>(R.id.categoriesList).adapter.count)
        for (i in 0 until rows.length()) {
            val json = rows.getJSONObject(i)
            val view = row(list, i)
            assertEquals(json.getString("title"), view.findViewById<TextView>(R.id.titleText).text.toString())
            assertEquals(json.getString("tips"), view.findViewById<TextView>(R.id.tipsText).text.toString())
            val ids = listOf("recipe1", "recipe2", "recipe3").map { json.getInt(it) }
            val cards = listOf(R.id.recipe1, R.id.recipe2, R.id.recipe3).map { view.findViewById<RecipeView>(it) }
            // A recipe id of 0 in the file hides its card; any other id shows that recipe's title
            // from the bundle.
            ids.zip(cards).forEach { (id, card) ->
                if (id == 0) assertEquals(View.INVISIBLE, card.visibility)
                else assertEquals(bundleTitles(id).single(), card.shownTitle())
            }
        }
        // "count" with the plural suffix above one
        assertEquals("4  வகைகள்", row(list, 0).findViewById<TextView>(R.id.counterText).text.toString())
        // A count of one uses the singular word; note the two spaces after the number.
        assertEquals("1  வகை", row(list, 1).findViewById<TextView>(R.id.counterText).text.toString())
    }

    @Test
    fun aRecipeOfARowOpensItsDetail() {
        val activity = openCategoryList(1, "சைவ உணவுகள்")
        // Marked a favourite before the click, so the assertion below checks that the flag is read
        // at click time.
        app.addFavoriteRecipe(2)
        row(activity, 0).findViewById<RecipeView>(R.id.recipe2).performClick()

        val intent = startedBy(activity)
        assertEquals(RecipeDetailActivity::class.java.name, intent.component?.className)
        // The click itself sets app.recipe, before the detail screen is built.
        assertEquals(2, app.recipe?.id)
        assertTrue("the favourite flag is read before the detail opens", app.recipe!!.isFavorite)
        val detail = follow(intent, RecipeDetailActivity::class.java)
        assertEquals(bundleTitles(2).single(), detail.findViewById<TextView>(R.id.recipeTitleText).text.toString())
    }

    @Test
    fun moreOpensTheRecipeListOfThatRow() {
        val activity = openCategoryList(1)
        row(activity, 0).findViewById<TextView>(R.id.moreText).performClick()

        val intent = startedBy(activity)
        // More sends the row's own category id 51 from the file, not the parent id 1.
        assertEquals(51, intent.getIntExtra("CATEGORY", -1))
        assertEquals("கலவை சாதம்", intent.getStringExtra("RECIPE_TITLE"))
        val list = follow(intent, RecipeListActivity::class.java)
        assertEquals("கலவை சாதம்", list.findViewById<TextView>(R.id.recipeListTitle).text.toString())
        assertEquals(bundleTitles(1, 2, 3, 4), shownRecipeTitles(list))
    }

    /** Rule: prepareCategories reads the parent's rows only; a parent without rows, or no file, lists nothing. */
    @Test
    fun aParentWithoutRowsOrWithoutTheFileListsNothing() {
        // Parent 6 has no rows in the bundled file.
        val withoutRows = openCategoryList(6)
        assertEquals(0, withoutRows.findViewById<ListView>(R.id.categoriesList).adapter.count)
        assertEquals("பதார்த்தங்கள்", withoutRows.findViewById<TextView>(R.id.categoriesListEmptyView).text.toString())

        assertEquals(4, openCategoryList(3).findViewById<ListView>(R.id.categoriesList).adapter.count)

        // Without the file, even parent 1, which had rows above, lists nothing.
        File(app.filesDir, "categories.json").delete()
        assertEquals(0, openCategoryList(1).findViewById<ListView>(R.id.categoriesList).adapter.count)
    }

    /** Rule: a recipe id that the bundle lacks leaves its card hidden. */
    @Test
    fun aRecipeIdMissingFromTheBundleLeavesItsCardHidden() {
        // A one-row file whose recipe2 id, 999, is not in the bundle.
        File(app.filesDir, "categories.json").writeText("""{"1": [{"id": 51, "title": "t", "count": 1, "tips": "x",
            "recipe1": 1, "recipe2": 999, "recipe3": 3}]}""")
        val view = row(openCategoryList(1), 0)
        assertEquals(View.INVISIBLE, view.findViewById<RecipeView>(R.id.recipe2).visibility)
        assertEquals(View.VISIBLE, view.findViewById<RecipeView>(R.id.recipe3).visibility)
        assertEquals(bundleTitles(3).single(), view.findViewById<RecipeView>(R.id.recipe3).shownTitle())
        // getRecipe's null for the unknown id is what hides the card.
        assertNull(app.getRecipe(999))
        // The hidden card does not shift the others: recipe1 and recipe3 keep their own titles.
        assertEquals(bundleTitles(1).single(), view.findViewById<RecipeView>(R.id.recipe1).shownTitle())
    }
}
