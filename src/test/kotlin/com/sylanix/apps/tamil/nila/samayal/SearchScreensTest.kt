/*
 * Opens each search screen with Robolectric, drives it as a user would (row clicks, typed text,
 * grid cell taps, button clicks) and reads the intent it starts. Each intent is then followed into
 * RecipeListActivity through the base class, so a test checks both the extras a screen sends and
 * the recipes those extras list. The extras are SEARCH or INGREDIENT, plus RECIPE_TITLE. Empty
 * input must start nothing and show the CustomDialog instead. IngredientSearchActivity's selected
 * array and IngredientListActivity's namesEn and namesTa are read directly to tie the views to
 * their data.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** SearchActivity, IngredientSearchActivity and IngredientListActivity, each to the recipe list it opens. */
@RunWith(RobolectricTestRunner::class)
class SearchScreensTest : RecipeScreenTestBase() {

    // --- SearchActivity ---

    @Test
    fun aKeywordRowOpensTheListForItLowerCased() {
        // The keyword list has 18 rows. A row sends its label unchanged as the title and
        // lower-cased as the SEARCH word.
        val activity = open(SearchActivity::class.java)
        val list = activity.findViewById<ListView>(R.id.searchListView)
        assertEquals(18, list.adapter.count)
        assertEquals("Sambar", textsUnder(rowView(list, 0)).single())
        clickRow(list, 0)
        val intent = startedBy(activity)
        assertEquals("Sambar", intent.getStringExtra("RECIPE_TITLE"))
        assertEquals("sambar", intent.getStringExtra("SEARCH"))

        clickRow(list, 1) // ரசம்
        // Following the intent shows the row's Tamil label as the heading and recipe 12, the one
        // its SEARCH word finds in the bundle.
        val rasam = follow(startedBy(activity), RecipeListActivity::class.java)
        assertEquals("ரசம்", rasam.findViewById<TextView>(R.id.recipeListTitle).text.toString())
        assertEquals(bundleTitles(12), shownRecipeTitles(rasam))
    }

    @Test
    fun theTypedWordOpensTheListLowerCased() {
        // The typed text keeps its case in RECIPE_TITLE, while SEARCH gets it lower-cased, just as
        // with the keyword rows.
        val activity = open(SearchActivity::class.java)
        activity.findViewById<EditText>(R.id.searchEditText).setText("Tomato")
        activity.findViewById<ImageView>(R.id.searchBtn).performClick()
        val intent = startedBy(activity)
        assertEquals("Tomato", intent.getStringExtra("RECIPE_TITLE"))
        assertEquals("tomato", intent.getStringExtra("SEARCH"))
        assertEquals(bundleTitles(1, 7, 12), shownRecipeTitles(follow(intent, RecipeListActivity::class.java)))
    }

    @Test
    fun anEmptyFieldShowsTheMessageDialog() {
        // An empty field starts no activity. The dialog has a single OK button, and pressing it
        // dismisses the dialog.
        val activity = open(SearchActivity::class.java)
        activity.findViewById<ImageView>(R.id.searchBtn).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = latestCustomDialog()
        assertTrue(dialog.isShowing)
        assertEquals("No search word", dialog.titleText())
        assertEquals("Please enter your search word in tamil or english.", dialog.messageText())
        assertEquals(listOf("OK"), dialog.buttonLabels())
        dialog.press("OK")
        assertFalse(dialog.isShowing)
    }

    // --- IngredientSearchActivity ---

    private fun cell(activity: IngredientSearchActivity, position: Int): View {
        // Returns the laid-out child for a visible position, else a fresh adapter view. Only the
        // upper bound is checked, because a position before the first visible one gives a negative
        // index, for which getChildAt returns null.
        val grid = activity.findViewById<GridView>(R.id.gridViewIngredients)
        return grid.getChildAt(position - grid.firstVisiblePosition)
            ?.takeIf { position <= grid.lastVisiblePosition } ?: grid.adapter.getView(position, null, grid)
    }

    /**
     * A cell counts as selected when its check image is VISIBLE.
     */
    private fun checkShown(cell: View) = cell.findViewById<ImageView>(R.id.imgIngredientCheck).visibility == View.VISIBLE

    @Test
    fun selectedCellsSearchTheListWithTheJoinedWords() {
        // The grid has 21 cells. Cell 0 shows the Tamil name checked here, and cell 4 is the one
        // that turns up as milk in the joined words.
        val activity = open(IngredientSearchActivity::class.java)
        assertEquals(21, activity.findViewById<GridView>(R.id.gridViewIngredients).adapter.count)
        val rice = cell(activity, 0)
        val milk = cell(activity, 4)
        assertEquals("அரிசி", rice.findViewById<TextView>(R.id.titleIngredient).text.toString())
        // A tap toggles a cell. The search button then sends the lower-case English names of the
        // selected cells, joined with ~~~~, plus a fixed Tamil title.
        rice.performClick()
        milk.performClick()
        assertTrue(checkShown(rice) && checkShown(milk))

        activity.findViewById<TextView>(R.id.ingredientsSearchBtn).performClick()
        val intent = startedBy(activity)
        assertEquals("rice~~~~milk", intent.getStringExtra("INGREDIENT"))
        assertEquals("தேடல் முடிவுகள்...", intent.getStringExtra("RECIPE_TITLE"))
        val list = follow(intent, RecipeListActivity::class.java)
        // These are the same recipes, in the same count order, that INGREDIENT rice~~~~milk gives
        // in RecipeListTest.
        assertEquals(bundleTitles(4, 6, 1, 2, 3, 5, 10), shownRecipeTitles(list))
    }

    /** Rule: a second tap deselects; the blank cells 14 and 15 never select; words go in grid order. */
    @Test
    fun cellsToggleTheBlankOnesDoNotAndTheWordsFollowTheGridOrder() {
        // Taps go egg, both blank cells, rice, onion, then rice again. The second rice tap clears
        // it and the blanks never set, which leaves only 7 and 20.
        val activity = open(IngredientSearchActivity::class.java)
        cell(activity, 20).performClick() // egg
        cell(activity, 14).performClick()
        cell(activity, 15).performClick()
        val rice = cell(activity, 0)
        rice.performClick()
        cell(activity, 7).performClick() // onion
        rice.performClick()
        assertFalse(checkShown(rice))
        // selected is a Boolean array indexed by grid position.
        assertEquals(listOf(7, 20), activity.selected.indices.filter { activity.selected[it] })

        activity.findViewById<TextView>(R.id.ingredientsSearchBtn).performClick()
        // Words follow grid positions, 7 before 20, not the tap order, which had egg first.
        assertEquals("onion~~~~egg", startedBy(activity).getStringExtra("INGREDIENT"))
    }

    /** Rule: a cell the grid recycles for another position shows that position's check mark. */
    @Test
    fun aRecycledCellShowsItsOwnCheckMark() {
        // getView given a convertView drawn for another position resets the check to the new
        // position's state. Rice's checked cell reused for 1 shows no check, and a cell first
        // drawn for 2 shows the check when reused for 0.
        val activity = open(IngredientSearchActivity::class.java)
        val grid = activity.findViewById<GridView>(R.id.gridViewIngredients)
        val rice = cell(activity, 0)
        rice.performClick()
        assertFalse(checkShown(grid.adapter.getView(1, rice, grid)))
        assertTrue(checkShown(grid.adapter.getView(0, grid.adapter.getView(2, null, grid), grid)))
    }

    @Test
    fun noneSelectedShowsTheMessageDialog() {
        // With nothing selected, no activity starts and the dialog shows instead.
        val activity = open(IngredientSearchActivity::class.java)
        activity.findViewById<TextView>(R.id.ingredientsSearchBtn).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = latestCustomDialog()
        assertTrue(dialog.isShowing)
        assertEquals("தயவுசெய்து தேர்ந்தெடுக்கவும்", dialog.titleText())
        assertEquals("தாங்கள் விரும்பும் உணவுப்பொருளை தேர்ந்தெடுக்கவும்.", dialog.messageText())
    }

    @Test
    fun allOpensTheIngredientListWhoseRowsOpenTheListForThatIngredient() {
        // The All button opens IngredientListActivity. Its rows match namesEn one to one and show
        // the Tamil name, then the English one.
        val search = open(IngredientSearchActivity::class.java)
        search.findViewById<TextView>(R.id.ingredientsAllBtn).performClick()
        val activity = follow(startedBy(search), IngredientListActivity::class.java)
        val list = activity.findViewById<ListView>(R.id.ingredientsList)
        assertEquals(activity.namesEn.size, list.adapter.count)
        assertEquals(listOf(activity.namesTa[0], activity.namesEn[0]), textsUnder(rowView(list, 0)))

        // Row positions are looked up in namesEn, so the test follows the list's data rather than
        // fixed indices.
        val horseGram = activity.namesEn.indexOf("Horse Gram")
        clickRow(list, horseGram)
        val intent = startedBy(activity)
        // A row sends its English name lower-cased as one INGREDIENT word, with the same Tamil
        // title as the grid search.
        assertEquals("horse gram", intent.getStringExtra("INGREDIENT"))
        assertEquals("தேடல் முடிவுகள்...", intent.getStringExtra("RECIPE_TITLE"))
        assertEquals(bundleTitles(12), shownRecipeTitles(follow(intent, RecipeListActivity::class.java)))

        // Tomato as an ingredient gives the same recipes, 1, 7 and 12, as the keyword search for
        // it.
        clickRow(list, activity.namesEn.indexOf("Tomato"))
        assertEquals(bundleTitles(1, 7, 12), shownRecipeTitles(follow(startedBy(activity), RecipeListActivity::class.java)))
    }

    /** Rule: every English name has its Tamil name, so every row can be drawn. */
    @Test
    fun everyIngredientRowHasBothNames() {
        val activity = open(IngredientListActivity::class.java)
        val list = activity.findViewById<ListView>(R.id.ingredientsList)
        // namesTa may be longer than namesEn but not shorter, since the row count follows namesEn.
        assertTrue(activity.namesTa.size >= activity.namesEn.size)
        for (i in 0 until list.adapter.count) {
            val texts = textsUnder(list.adapter.getView(i, null, list))
            // Each row must show exactly two non-blank texts, and drawing them all must raise no
            // dialog.
            assertTrue("row $i", texts.size == 2 && texts.all { it.isNotBlank() })
        }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
