/*
 * Checks RecipeDetailActivity against bundle recipe JSON: title, taste and time icons,
 * ingredients, steps, suggestions, the linked article, favourites, the shopping list and both
 * kinds of sharing. Each screen is opened after app.recipe is set, because the activity reads its
 * recipe from there and finishes when it is null. Several JSON fields pack a list into one string
 * with "~~" separators. Index i of ingredientsTa, quantity and quantityTypes together form
 * ingredient row i. Snackbars get five idle seconds to leave between taps and after each test, so
 * the next message is shown rather than queued.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.R as MaterialR
import com.nostra13.universalimageloader.core.ImageLoader
import com.sylanix.apps.tamil.nila.samayal.util.ShoppingListDBUtil
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** RecipeDetailActivity on the bundle's tomato rice (recipe 1), read from app.recipe. */
@RunWith(RobolectricTestRunner::class)
class RecipeDetailTest : RecipeScreenTestBase() {

    /**
     * Being a getter, json reads recipe 1 from the bundle afresh on each use.
     */
    private val json get() = bundleRecipe(1)
    /**
     * The field's "~~"-separated string is split into its list, for example steps or ingredient
     * names.
     */
    private fun split(key: String) = json.getString(key).split("~~")

    private fun openDetail(id: Int = 1): RecipeDetailActivity {
        // app.recipe must be set before the activity is built, since the screen takes its recipe
        // from there.
        app.recipe = app.getRecipe(id)
        return open(RecipeDetailActivity::class.java)
    }

    private fun RecipeDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun RecipeDetailActivity.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    private fun RecipeDetailActivity.ingredientRows(): List<View> {
        val layout = findViewById<LinearLayout>(R.id.layoutRecipeIngredients)
        return (0 until layout.childCount).map { layout.getChildAt(it) }
    }
    /**
     * The icon is identified by the drawable resource it was created from; plus and tick mark
     * whether the ingredient is on the list.
     */
    private fun View.icon() = shadowOf(findViewById<ImageView>(R.id.ingredientImage).drawable).createdFromResId

    private fun storedShoppingList(id: Int): JSONArray? {
        val db = ShoppingListDBUtil(app).open()
        val cursor = db.getSpecificRecord(id)!!
        // Column 2 holds the JSON array of items; null means recipe [id] has no stored list.
        val items = if (cursor.moveToFirst()) JSONArray(cursor.getString(2)) else null
        cursor.close()
        db.close()
        return items
    }

    /** The text of the snackbar shown last (an earlier one may still be leaving). */
    private fun snackbarText(activity: RecipeDetailActivity): String? {
        // The view tree is searched depth-first for every snackbar text view.
        fun all(view: View): List<TextView> = when {
            view.id == MaterialR.id.snackbar_text && view is TextView -> listOf(view)
            view is android.view.ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The last match in tree order is the most recently added snackbar.
        return all(activity.window.decorView).lastOrNull()?.text?.toString()
    }

    /**
     * Lets the shown snackbar time out and leave before the next tap, and before the next test:
     * Material's queue holds a snackbar that waits behind another only weakly, so a garbage
     * collection may drop it.
     */
    @After
    fun letTheSnackbarLeave() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    @Test
    fun showsTheRecipeOnceTheInterstitialStandInFails() {
        app.recipe = app.getRecipe(1)
        // setup() runs the full lifecycle, so the ad path gets its chance to report before the
        // page shows.
        val controller = Robolectric.buildActivity(RecipeDetailActivity::class.java).setup()
        val activity = controller.get()
        // the stand-in posts its failure; until it runs only the loading text shows
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After the looper drains, the loading text is gone and the recipe scroll view is visible.
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.loadingRecipeText).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<ScrollView>(R.id.recipeViewRoot).visibility)
    }

    @Test
    fun withAdsRemovedThePageShowsAtOnce() {
        app.setAdsRemoved()
        app.recipe = app.getRecipe(1)
        // Only create() runs here; with ads removed the page is already visible at that point.
        val activity = Robolectric.buildActivity(RecipeDetailActivity::class.java).create().get()
        assertEquals(View.VISIBLE, activity.findViewById<ScrollView>(R.id.recipeViewRoot).visibility)
    }

    @Test
    fun beforeTheAdReportsOnlyTheLoadingTextShows() {
        app.recipe = app.getRecipe(1)
        // After create() alone, only the loading text shows and the recipe view stays hidden.
        val activity = Robolectric.buildActivity(RecipeDetailActivity::class.java).create().get()
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.loadingRecipeText).visibility)
        assertEquals(View.GONE, activity.findViewById<ScrollView>(R.id.recipeViewRoot).visibility)
    }

    @Test
    fun withoutARecipeTheScreenCloses() {
        app.recipe = null
        val activity = Robolectric.buildActivity(RecipeDetailActivity::class.java).create().get()
        // A null app.recipe makes the screen finish during create.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsTitleTastesTimeServingsIngredientsStepsAndBenefit() {
        val activity = openDetail()
        assertEquals(json.getString("title"), activity.text(R.id.recipeTitleText))
        assertEquals(json.getString("subTitle"), activity.text(R.id.recipeSubTitleText))
        // tastes Sour, Spice fill from the right
        assertEquals(R.drawable.tamarind, activity.image(R.id.recipe3TasteImage))
        assertEquals(R.drawable.red_chilli, activity.image(R.id.recipe2TasteImage))
        // With only two tastes the leftmost slot is hidden.
        assertEquals(View.GONE, activity.findViewById<ImageView>(R.id.recipe1TasteImage).visibility)
        assertEquals(R.drawable.clock_30, activity.image(R.id.timeRecipeImage))
        assertEquals(R.drawable.three_persons, activity.image(R.id.servingsRecipeImage))
        assertEquals(R.drawable.veg_symbol, activity.image(R.id.recipeTypeImage))
        assertEquals(R.drawable.favorite_default, activity.image(R.id.favoriteRecipeImage))

        val ingredients = split("ingredientsTa").indices.map {
            // Each expected row is "<name> - <quantity> <type>", built from the same index of all
            // three lists.
            split("ingredientsTa")[it] + " - " + split("quantity")[it] + " " + split("quantityTypes")[it]
        }
        // Every ingredient row must hold exactly one text view, with this text.
        assertEquals(ingredients, activity.ingredientRows().map { textsUnder(it).single() })
        val steps = activity.findViewById<LinearLayout>(R.id.layoutRecipeProcedure)
        assertEquals(split("instrns"), (0 until steps.childCount).map { textsUnder(steps.getChildAt(it)).single() })
        assertEquals(json.getString("benefit"), activity.text(R.id.titleRecipeMedicalsDetails))
        // Opening the page records recipe 1 as the only recent recipe.
        assertEquals(listOf(1), app.getRecentRecipes().toList())
    }

    @Test
    fun showsThreeSuggestionsThatOpenTheirDetail() {
        val activity = openDetail()
        val cards = listOf(R.id.recipe1Suggested, R.id.recipe2Suggested, R.id.recipe3Suggested)
            .map { activity.findViewById<RecipeView>(it) }
        // Recipe 1's three suggestion cards show recipes 2, 3 and 4 in that order.
        assertEquals(bundleTitles(2, 3, 4), cards.map { it.shownTitle() })
        assertTrue(cards.all { it.visibility == View.VISIBLE })

        // Tapping the middle card sets app.recipe to recipe 3 before the new detail screen starts.
        cards[1].performClick()
        assertEquals(3, app.recipe?.id)
        val next = follow(startedBy(activity), RecipeDetailActivity::class.java)
        assertEquals(bundleTitles(3).single(), next.text(R.id.recipeTitleText))
    }

    @Test
    fun fewerSuggestionsLeaveTheRestHidden() {
        val activity = openDetail(8) // suggests only 7
        assertEquals(bundleTitles(7).single(), activity.findViewById<RecipeView>(R.id.recipe1Suggested).shownTitle())
        // Unused cards are INVISIBLE rather than GONE, so they keep their space.
        assertEquals(View.INVISIBLE, activity.findViewById<RecipeView>(R.id.recipe2Suggested).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<RecipeView>(R.id.recipe3Suggested).visibility)
    }

    @Test
    fun theLinkedArticleOpensInHtmlActivity() {
        val activity = openDetail()
        // articleIds holds one number here; toInt would throw on anything else.
        val articleId = json.getString("articleIds").toInt()
        // Article numbers start at 1, so id N shows article_titles[N-1].
        assertEquals(activity.resources.getStringArray(R.array.article_titles)[articleId - 1], activity.text(R.id.recipeArticleTitle))
        // Only the prefix is compared, because the loader's URI carries more text after the
        // underscore.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(activity.findViewById<ImageView>(R.id.recipeArticleImage))
            .startsWith("https://images.example/samayal/images/${articleId}a.jpg_"))
        activity.findViewById<LinearLayout>(R.id.recipeArticleLayout).performClick()
        val intent = startedBy(activity)
        assertEquals(HTMLActivity::class.java.name, intent.component?.className)
        assertEquals(articleId.toString(), intent.getStringExtra("FILE_NAME"))
    }

    @Test
    fun theFavouriteToggleSavesItAndSaysSo() {
        val activity = openDetail()
        val title = json.getString("title")
        activity.findViewById<ImageView>(R.id.favoriteRecipeImage).performClick()
        // idleMain lets posted work run, so the snackbar exists before its text is read.
        idleMain()
        assertTrue(app.isFavoriteRecipe(1))
        assertEquals(R.drawable.favorite_selected, activity.image(R.id.favoriteRecipeImage))
        assertEquals("Recipe '$title' has been added to your favorite list.", snackbarText(activity))

        // the snackbar's OPEN shows the favourites
        activity.window.decorView.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        val favourites = startedBy(activity)
        assertEquals(RecipeListActivity::class.java.name, favourites.component?.className)
        assertTrue(favourites.getBooleanExtra("FAVORITE", false))

        // The first snackbar must leave first; otherwise the second waits behind it in the queue
        // and may be dropped.
        letTheSnackbarLeave()
        activity.findViewById<ImageView>(R.id.favoriteRecipeImage).performClick()
        idleMain()
        assertFalse(app.isFavoriteRecipe(1))
        assertEquals(R.drawable.favorite_default, activity.image(R.id.favoriteRecipeImage))
        assertEquals("Recipe '$title' has been removed from your favorite list.", snackbarText(activity))
    }

    @Test
    fun tappingAnIngredientAddsItToTheShoppingListAndTappingAgainRemovesIt() {
        val activity = openDetail()
        val rows = activity.ingredientRows()
        val first = textsUnder(rows[0]).single()
        assertNull(storedShoppingList(1))

        // Row 0 is tapped, its snackbar leaves, then row 2 is tapped, so the stored list holds
        // indexes 0 and 2 in tap order.
        rows[0].performClick()
        letTheSnackbarLeave()
        rows[2].performClick()
        idleMain()
        assertEquals("'${textsUnder(rows[2]).single()}' is added to your shopping list.", snackbarText(activity))
        var stored = storedShoppingList(1)!!
        assertEquals(listOf(0, 2), (0 until stored.length()).map { stored.getJSONObject(it).getInt("index") })
        assertEquals(first, stored.getJSONObject(0).getString("item"))
        // Items are stored unchecked when they are added.
        assertFalse(stored.getJSONObject(0).getBoolean("checked"))
        // Added rows show the tick and untouched row 1 keeps the plus.
        assertEquals(R.drawable.tick_icon, rows[0].icon())
        assertEquals(R.drawable.plus, rows[1].icon())

        letTheSnackbarLeave()
        rows[0].performClick()
        idleMain()
        assertEquals("'$first' is removed from your shopping list.", snackbarText(activity))
        stored = storedShoppingList(1)!!
        // Removing row 0 leaves only index 2 in the stored array.
        assertEquals(listOf(2), (0 until stored.length()).map { stored.getJSONObject(it).getInt("index") })
        assertEquals(R.drawable.plus, rows[0].icon())

        // the list carries the recipe's title into the shopping lists
        val db = ShoppingListDBUtil(app).open()
        val cursor = db.cursor()!!
        assertTrue(cursor.moveToFirst())
        // Column 1 of the shopping list record holds the recipe title.
        assertEquals(json.getString("title"), cursor.getString(1))
        cursor.close()
        db.close()
    }

    /** Rule: the stored shopping list of the recipe ticks its ingredients when the page opens. */
    @Test
    fun theStoredShoppingListTicksItsIngredientsOnOpen() {
        val db = ShoppingListDBUtil(app).open()
        // A list for recipe 1 with only index 1 is stored before the page opens.
        db.setItem(1, "t", JSONArray("""[{"index": 1, "checked": false, "item": "x"}]"""))
        db.close()
        val rows = openDetail().ingredientRows()
        // On open, only row 1 is ticked and its neighbours keep the plus.
        assertEquals(listOf(R.drawable.plus, R.drawable.tick_icon, R.drawable.plus), rows.take(3).map { it.icon() })
    }

    @Test
    fun sharesTheRecipeAsText() {
        val activity = openDetail()
        activity.findViewById<ImageView>(R.id.shareRecipeImage).performClick()
        // The share icon opens a dialog whose two buttons choose text or image.
        val dialog = latestCustomDialog()
        assertEquals("Share the recipe", dialog.titleText())
        assertEquals(listOf("Text", "Image"), dialog.buttonLabels())
        dialog.press("Text")

        val intent = startedBy(activity)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        assertEquals(json.getString("title"), intent.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(json.getString("title") + "\n" + json.getString("subTitle")))
        // Ingredients and steps each appear numbered from 1, every line ending in a newline.
        split("ingredientsTa").forEachIndexed { i, it -> assertTrue(text.contains("${i + 1}. $it\n")) }
        split("instrns").forEachIndexed { i, it -> assertTrue(text.contains("${i + 1}. $it\n")) }
        assertTrue(text.contains(json.getString("benefit")))
        // The shared text ends with a store link carrying the app's package id.
        assertTrue(text.contains("details?id=com.sylanix.apps.tamil.nila.samayal"))
    }

    @Test
    fun sharesTheRecipeAsAnImageThroughTheFileProvider() {
        val activity = openDetail()
        activity.findViewById<ImageView>(R.id.shareRecipeImage).performClick()
        latestCustomDialog().press("Image")
        // Idling lets the image be written before the share intent is read.
        idleMain()

        val intent = startedBy(activity)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("image/*", intent.type)
        @Suppress("DEPRECATION")
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.sylanix.apps.tamil.nila.samayal.fileprovider", uri.authority)
        assertEquals("shared_images", uri.pathSegments.first()) // the cache-path of res/xml/file_paths.xml
        // The file is looked up in cacheDir under the URI's last segment and must be a non-empty
        // image.
        val file = java.io.File(app.cacheDir, uri.lastPathSegment!!)
        assertTrue("the image is in the cache folder", file.exists() && file.length() > 0)
        val bitmap = BitmapFactory.decodeFile(file.path)
        assertNotNull(bitmap)
        val root = activity.findViewById<LinearLayout>(R.id.recipeViewScroll)
        // The image has the width of the recipe layout and a height greater than that layout's
        // measured height.
        assertEquals(root.width, bitmap.width)
        assertTrue(bitmap.height > root.height)
    }
}
