package com.sylanix.apps.tamil.nila.samayal

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.dialog.CustomDialog
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the recipe and shopping-list screen tests: their helpers, as members so that they meet
 * no other test file's top-level names. Every test starts on the data bundle.
 */
abstract class RecipeScreenTestBase {

    @Before
    fun installTheBundle() = installBundle()

    /**
     * Runs what is due on the main looper (posted list loads, the interstitial stand-in's failure)
     * and lets a frame pass, so that views asking for a new layout get it.
     */
    fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Builds, shows and idles an activity of the given class started with the intent's extras. */
    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T {
        // This sets the component, so a bare Intent opens the given type.
        intent.setClass(app, type)
        // Robolectric's setup() takes the activity through create, start, resume and visible.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Posted list loads have run before the test reads any view.
        idleMain()
        return activity
    }

    /** The intent the activity started last (and takes it off the queue); fails when there is none. */
    fun startedBy(activity: Activity): Intent {
        // nextStartedActivity removes the intent it returns, so the next call sees the following
        // one.
        val intent = shadowOf(activity).nextStartedActivity
        assertNotNull("no activity was started", intent)
        return intent
    }

    /** Follows an intent one screen started: opens the screen it names with its extras. */
    fun <T : Activity> follow(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component?.className)
        // A copy is passed, so open's setClass leaves the caller's intent as it was for later
        // asserts.
        return open(type, Intent(intent))
    }

    /** The laid-out row at position, or the adapter's view for it when it is scrolled out of sight. */
    fun rowView(list: ListView, position: Int): View = idleMain().let {
        // getChildAt indexes from the first visible position. Only a child inside the visible
        // range is used; otherwise the adapter builds a fresh view that is not attached to the
        // list.
        list.getChildAt(position - list.firstVisiblePosition)
            ?.takeIf { position >= list.firstVisiblePosition && position <= list.lastVisiblePosition }
            ?: list.adapter.getView(position, null, list)
    }

    /** Taps a list row the way the list does: through its item click listener. */
    fun clickRow(list: ListView, position: Int) {
        // performItemClick fires the list's OnItemClickListener, which a click on the row view
        // itself would not reach.
        list.performItemClick(rowView(list, position), position, list.adapter.getItemId(position))
    }

    /** The title a recipe card shows. */
    fun RecipeView.shownTitle(): String = findViewById<TextView>(R.id.recipeTitleText).text.toString()

    /** Titles of the visible recipe cards of every row of a recipe list, in order. */
    fun shownRecipeTitles(activity: RecipeListActivity): List<String> {
        val list = activity.findViewById<ListView>(R.id.recipesList)
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.count).flatMap { row ->
            val view = adapter.getView(row, null, list)
            listOf(R.id.listViewRecipe1, R.id.listViewRecipe2, R.id.listViewRecipe3)
                .map { view.findViewById<RecipeView>(it) }
                .filter { it.visibility == View.VISIBLE }
                .map { it.shownTitle() }
        }
    }

    /** The bundle's recipes as stored (read here with org.json, not through the app's loader). */
    fun bundleRecipes(): List<JSONObject> {
        // The path is relative to the working directory of the test run.
        val array = JSONArray(File("stubs/server/www/samayal/new-data/samayal_all/samayal.json").readText())
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    /**
     * Ids are stored as strings. first throws when the bundle has no such id.
     */
    fun bundleRecipe(id: Int): JSONObject = bundleRecipes().first { it.getString("id") == id.toString() }

    fun bundleTitles(vararg ids: Int): List<String> = ids.map { bundleRecipe(it).getString("title") }

    fun bundleCategories(): JSONObject =
        JSONObject(File("stubs/server/www/samayal/new-data/samayal_all/categories.json").readText())

    /** The message dialog shown last. */
    fun latestCustomDialog(): CustomDialog {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no dialog was shown", dialog)
        // The cast fails when the last dialog shown is another kind.
        return dialog as CustomDialog
    }

    fun CustomDialog.titleText() = findViewById<TextView>(R.id.titleDialogTxt).text.toString()
    fun CustomDialog.messageText() = findViewById<TextView>(R.id.descDialogTxt).text.toString()

    /** The labels of the dialog's shown buttons, OK first. */
    fun CustomDialog.buttonLabels(): List<String> = listOf(R.id.okDialogBtn, R.id.cancelDialogBtn)
        .map { findViewById<Button>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    fun CustomDialog.press(label: String) {
        // first throws when no shown button has this label.
        listOf(R.id.okDialogBtn, R.id.cancelDialogBtn).map { findViewById<Button>(it) }
            .first { it.visibility == View.VISIBLE && it.text.toString() == label }.performClick()
    }

    /** Every TextView text under a view, depth first. */
    fun textsUnder(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsUnder(view.getChildAt(it)) }
        else -> emptyList()
    }
}
