/*
 * Checks the shopping-list screens against the SQLite store of ShoppingListDBUtil. The stored and
 * store helpers read and write that store directly, so a test can seed lists and inspect what the
 * screens saved. ShoppingListActivity starts ShoppingDetailActivity for a result with request code
 * 1000, passing ITEMS_ID and TITLE. The detail screen saves on pause, and the list screen shows
 * the change after the result arrives. Tests that edit a list keep the detail screen's controller,
 * so that pause, and resume for the next edit, can be called at the right points.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.util.ShoppingListDBUtil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ShoppingListActivity, ShoppingDetailActivity and the SQLite store under them (ShoppingListDBUtil). */
@RunWith(RobolectricTestRunner::class)
class ShoppingListTest : RecipeScreenTestBase() {

    /**
     * One stored list as read back: its id, title and items as (checked, text) pairs in saved
     * order. It is a data class so whole lists compare with equals and copy.
     */
    private data class Stored(val id: Int, val title: String, val items: List<Pair<Boolean, String>>)

    /** The stored lists, newest first, as the list screen reads them. */
    private fun stored(): List<Stored> {
        val db = ShoppingListDBUtil(app).open()
        val cursor = db.cursor()!!
        val rows = mutableListOf<Stored>()
        while (cursor.moveToNext()) {
            val items = JSONArray(cursor.getString(2))
            // Columns are read by position: 1 is the title, 2 the items JSON, 3 the list id. Rows
            // come in the cursor's own order.
            rows += Stored(cursor.getInt(3), cursor.getString(1), (0 until items.length()).map {
                items.getJSONObject(it).let { item -> item.getBoolean("checked") to item.getString("item") }
            })
        }
        cursor.close()
        db.close()
        return rows
    }

    /**
     * Writes a list straight into the store, with items indexed from 0 in the given order. Calling
     * setItem again with an id already stored replaces that list, as
     * theStoreKeepsOneRowAnItemIdNewestFirst shows.
     */
    private fun store(id: Int, title: String, vararg items: Pair<Boolean, String>) {
        val array = JSONArray()
        items.forEachIndexed { i, (checked, item) ->
            array.put(org.json.JSONObject().put("index", i).put("checked", checked).put("item", item))
        }
        val db = ShoppingListDBUtil(app).open()
        db.setItem(id, title, array)
        db.close()
    }

    private fun listRow(activity: ShoppingListActivity, position: Int) =
        rowView(activity.findViewById(R.id.shopListView), position)

    /**
     * Keeps only the children of the row's root that hold a CheckBox, that is, one view per item,
     * and leaves out the other children.
     */
    private fun itemRows(row: View): List<View> {
        val root = row.findViewById<LinearLayout>(R.id.shopListRootView)
        return (0 until root.childCount).map { root.getChildAt(it) }.filter { it.findViewById<CheckBox>(R.id.checkBox) != null }
    }

    /**
     * The empty view is VISIBLE only while the screen has no list to show.
     */
    private fun emptyShown(activity: ShoppingListActivity) =
        activity.findViewById<TextView>(R.id.shopListEmptyView).visibility == View.VISIBLE

    // --- ShoppingDetailActivity ---

    private fun detailRows(activity: ShoppingDetailActivity): List<View> {
        val list = activity.findViewById<ListView>(R.id.listViewItems)
        // The adapter ends with a footer row that adds items, so the item rows are positions 0 to
        // count - 2.
        return (0 until list.adapter.count - 1).map { rowView(list, it) } // less the footer
    }

    /** Types into a row's field as a person does: a tap gives it focus unless it has it, then the text. */
    private fun type(row: View, text: String) {
        val field = row.findViewById<EditText>(R.id.listDetailEditText)
        field.requestFocus()
        field.setText(text)
    }

    /**
     * The footer is the adapter's last position. Clicking it adds a blank row, which appears only
     * after the looper idles.
     */
    private fun footer(activity: ShoppingDetailActivity): View {
        val list = activity.findViewById<ListView>(R.id.listViewItems)
        return rowView(list, list.adapter.count - 1)
    }


    @Test
    fun aNewListIsSavedOnPause() {
        // The empty view shows while nothing is stored. The new-list button asks for a result with
        // code 1000.
        val list = open(ShoppingListActivity::class.java)
        assertTrue(emptyShown(list))
        list.findViewById<ImageView>(R.id.newShopListImg).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)

        // The detail screen is built from the requested intent through a controller, so the test
        // can pause it later and make it save.
        val controller = Robolectric.buildActivity(ShoppingDetailActivity::class.java, request.intent).setup()
        val detail = controller.get()
        assertEquals(1, detailRows(detail).size) // one blank row to start with
        detail.findViewById<EditText>(R.id.titleEditText).setText("Weekly")
        type(detailRows(detail)[0], "Rice")
        // idleMain has to run before counting, because the added row appears only after the looper
        // idles.
        footer(detail).performClick()
        idleMain()
        assertEquals(2, detailRows(detail).size)
        type(detailRows(detail)[1], "Milk")
        // Checking row 0 after typing keeps its text: Rice is saved checked and Milk unchecked.
        detailRows(detail)[0].findViewById<CheckBox>(R.id.checkBox).performClick()
        controller.pause()

        val saved = stored().single()
        assertEquals("Weekly", saved.title)
        assertEquals(listOf(true to "Rice", false to "Milk"), saved.items)

        // back on the lists, the result reloads them
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertFalse(emptyShown(list))
        assertEquals("Weekly", listRow(list, 0).findViewById<TextView>(R.id.titleView).text.toString())
    }

    /** Rule: a list is saved only when its title or a row was checked, typed or deleted; saving again keeps its id. */
    @Test
    fun aListIsSavedOnlyWhenARowChangedAndKeepsItsId() {
        // A fresh detail screen with no extras, paused without any change, writes nothing.
        val controller = Robolectric.buildActivity(ShoppingDetailActivity::class.java).setup()
        controller.pause()
        assertTrue(stored().isEmpty())

        // Each edit is made between a resume and a pause. The first typed row makes the first
        // save; later saves replace that record, since stored() stays a single row keeping the
        // first id.
        controller.resume()
        type(detailRows(controller.get())[0], "Salt")
        controller.pause()
        val first = stored().single()
        controller.resume()
        type(detailRows(controller.get())[0], "Sugar")
        controller.pause()
        assertEquals(listOf(first.copy(items = listOf(false to "Sugar"))), stored())
        controller.resume()
        // A title change alone is enough to make a save.
        controller.get().findViewById<EditText>(R.id.titleEditText).setText("Pantry")
        controller.pause()
        assertEquals(listOf(first.copy(title = "Pantry", items = listOf(false to "Sugar"))), stored())
    }

    /** Rule: a row the list rebinds for another item shows that item's check and writes only to it. */
    @Test
    fun aReboundRowShowsAndEditsOnlyItsNewItem() {
        // ITEMS carries the items as JSON text with checked and item keys. The index key is left
        // out here.
        val intent = Intent().putExtra("ITEMS_ID", 7).putExtra("TITLE", "Party")
            .putExtra("ITEMS", """[{"checked":true,"item":"Dal"},{"checked":false,"item":"Ghee"}]""")
        val detail = open(ShoppingDetailActivity::class.java, intent)
        val list = detail.findViewById<ListView>(R.id.listViewItems)
        val dal = detailRows(detail)[0]
        type(dal, "Dal and rice")
        // Dal's view is handed back as convertView for position 1. It must drop Dal's check and
        // strike-through, and its field must now write to Ghee; typing there then changes only
        // Ghee.
        val ghee = list.adapter.getView(1, dal, list)
        assertFalse(ghee.findViewById<CheckBox>(R.id.checkBox).isChecked)
        assertEquals(0, ghee.findViewById<EditText>(R.id.listDetailEditText).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        type(ghee, "Butter")
        // shoppingItems is the screen's item list in memory, read here with no pause and so with
        // no save.
        assertEquals(listOf(true to "Dal and rice", false to "Butter"), detail.shoppingItems)
    }

    @Test
    fun editAddAndDeleteRowsOfAStoredList() {
        // A stored list's id and title go to the detail screen as ITEMS_ID and TITLE. The -1
        // default fails the check if the id went in under another type.
        store(7, "Party", false to "Rice", true to "Dal", false to "Ghee")
        val list = open(ShoppingListActivity::class.java)
        listRow(list, 0).findViewById<ImageView>(R.id.editList).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        assertEquals(7, request.intent.getIntExtra("ITEMS_ID", -1))
        assertEquals("Party", request.intent.getStringExtra("TITLE"))

        val controller = Robolectric.buildActivity(ShoppingDetailActivity::class.java, request.intent).setup()
        val detail = controller.get()
        assertEquals("Party", detail.findViewById<EditText>(R.id.titleEditText).text.toString())
        var rows = detailRows(detail)
        // Items come back in stored order, and the checked one is drawn struck through.
        assertEquals(listOf("Rice", "Dal", "Ghee"), rows.map { it.findViewById<EditText>(R.id.listDetailEditText).text.toString() })
        assertTrue(rows[1].findViewById<CheckBox>(R.id.checkBox).isChecked)
        val dal = rows[1].findViewById<EditText>(R.id.listDetailEditText)
        assertTrue(dal.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        // Deleting Rice leaves Dal and Ghee. The footer then adds a blank third row: it is typed
        // as Curd, while Ghee, now at index 1, is retyped as Butter.
        rows[0].findViewById<ImageView>(R.id.deleteImg).performClick() // Rice
        idleMain()
        footer(detail).performClick()
        idleMain()
        rows = detailRows(detail)
        assertEquals(3, rows.size)
        type(rows[2], "Curd")
        type(rows[1], "Butter") // Ghee becomes Butter
        controller.pause()

        // The save follows the rows as they stand after the delete and the add (Dal, Butter,
        // Curd), under the same id 7.
        assertEquals(listOf(Stored(7, "Party", listOf(true to "Dal", false to "Butter", false to "Curd"))), stored())
        // After the result arrives, the list screen's row shows the edited items.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(listOf("Dal", "Butter", "Curd"),
            itemRows(listRow(list, 0)).map { it.findViewById<TextView>(R.id.itemText).text.toString() })
    }

    @Test
    fun checkingAnItemOnTheListsSavesIt() {
        // No detail screen is involved here: a checkbox on the list screen writes the change to
        // the store at once, with no pause.
        store(3, "Daily", false to "Milk", false to "Bread")
        val list = open(ShoppingListActivity::class.java)
        val items = itemRows(listRow(list, 0))
        assertEquals(listOf("Milk", "Bread"), items.map { it.findViewById<TextView>(R.id.itemText).text.toString() })
        items[1].findViewById<CheckBox>(R.id.checkBox).performClick()

        assertEquals(listOf(false to "Milk", true to "Bread"), stored().single().items)
        // The row is looked up again after the click, and it shows Bread checked and struck
        // through.
        val bread = itemRows(listRow(list, 0))[1]
        assertTrue(bread.findViewById<CheckBox>(R.id.checkBox).isChecked)
        assertTrue(bread.findViewById<TextView>(R.id.itemText).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
    }

    /** Rule: a row view the list recycles for another list shows only that list's items. */
    @Test
    fun aRecycledRowShowsOnlyItsOwnItems() {
        // Two stored lists: Party, saved last, is at position 0 and Daily at 1.
        store(3, "Daily", false to "Milk", false to "Bread")
        store(4, "Party", false to "Rice")
        val list = open(ShoppingListActivity::class.java).findViewById<ListView>(R.id.shopListView)
        // Row 1 is drawn fresh, then its view is passed back as convertView for row 0. The
        // recycled view must drop Daily's two items rather than add Party's to them.
        val row = list.adapter.getView(1, null, list)
        assertEquals(listOf("Daily", "Milk", "Bread"), textsUnder(row).filter { it.isNotEmpty() })
        val recycled = list.adapter.getView(0, row, list)
        assertEquals(listOf("Party", "Rice"), textsUnder(recycled).filter { it.isNotEmpty() })
    }

    @Test
    fun sharesAListAsNumberedText() {
        // Checked items are shared like the others. The text is the title, then each item numbered
        // from 1, with every line ending in a newline.
        store(3, "Daily", false to "Milk", true to "Bread")
        val list = open(ShoppingListActivity::class.java)
        listRow(list, 0).findViewById<ImageView>(R.id.shareList).performClick()
        val chooser = startedBy(list)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Daily\n1. Milk\n2. Bread\n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun deletingAsksFirstAndOkDeletes() {
        // Newest first, so Party is row 0 and is the list each delete reaches first.
        store(3, "Daily", false to "Milk")
        store(4, "Party", false to "Rice")
        val list = open(ShoppingListActivity::class.java)
        assertEquals("Party", listRow(list, 0).findViewById<TextView>(R.id.titleView).text.toString())
        listRow(list, 0).findViewById<ImageView>(R.id.deleteList).performClick()
        var dialog = latestCustomDialog()
        assertEquals("Delete", dialog.titleText())
        assertEquals("Are you sure want to delete the list?", dialog.messageText())
        assertEquals(listOf("OK", "Cancel"), dialog.buttonLabels())
        // Cancel closes the dialog and leaves both lists stored.
        dialog.press("Cancel")
        assertFalse(dialog.isShowing)
        assertEquals(2, stored().size)

        listRow(list, 0).findViewById<ImageView>(R.id.deleteList).performClick()
        dialog = latestCustomDialog()
        // OK removes the list from the store and from the adapter's rows.
        dialog.press("OK")
        assertEquals(listOf("Daily"), stored().map { it.title })
        assertEquals(1, list.findViewById<ListView>(R.id.shopListView).adapter.count)

        // Deleting the last list brings the empty view back.
        listRow(list, 0).findViewById<ImageView>(R.id.deleteList).performClick()
        latestCustomDialog().press("OK")
        assertTrue(stored().isEmpty())
        assertTrue(emptyShown(list))
    }

    /** Rule: the recipe page's list for an ingredient shows on the lists under the recipe's title. */
    @Test
    fun aRecipesShoppingListShowsOnTheLists() {
        // The detail screen is opened after app.recipe is set to recipe 5. Tapping child 1 of its
        // ingredients layout stores a list titled with the recipe, holding that child's one text.
        app.recipe = app.getRecipe(5)
        val detail = open(RecipeDetailActivity::class.java)
        detail.findViewById<LinearLayout>(R.id.layoutRecipeIngredients).getChildAt(1).performClick()
        // idleMain runs anything the tap posted before the list screen opens and reads the store.
        idleMain()
        val list = open(ShoppingListActivity::class.java)
        val row = listRow(list, 0)
        assertEquals(bundleRecipe(5).getString("title"), row.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals(listOf(textsUnder(detail.findViewById<LinearLayout>(R.id.layoutRecipeIngredients).getChildAt(1)).single()),
            itemRows(row).map { it.findViewById<TextView>(R.id.itemText).text.toString() })
    }

    // --- ShoppingListDBUtil ---

    @Test
    fun theStoreKeepsOneRowAnItemIdNewestFirst() {
        // Storing id 1 again replaces its row instead of adding one, and moves it ahead of id 2.
        // Order is by last save, not by id or by first insert.
        store(1, "a", false to "x")
        store(2, "b", false to "y")
        store(1, "a2", true to "x")
        assertEquals(listOf(Stored(2, "b", listOf(false to "y")), Stored(1, "a2", listOf(true to "x"))), stored())

        val db = ShoppingListDBUtil(app).open()
        // getSpecificRecord finds a list by its id; column 1 is its title, as in stored().
        val record = db.getSpecificRecord(2)!!
        assertTrue(record.moveToFirst())
        assertEquals("b", record.getString(1))
        record.close()
        // delete reports whether a row was removed: true the first time, false for an id already
        // gone.
        assertTrue(db.delete(2))
        assertFalse(db.delete(2))
        db.close()
        assertEquals(listOf(1), stored().map { it.id })
    }
}
