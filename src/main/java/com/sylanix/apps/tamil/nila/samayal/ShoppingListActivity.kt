/*
 * Shows saved shopping lists from ShoppingListDBUtil in a list view, where each row is built from
 * a JSON array of items with checkboxes and has share, edit and delete buttons. loadCursor is the
 * one refresh point: it opens the database, swaps in a fresh cursor and a new Adapter, and shows
 * or hides the empty-list text. deleteList, saveList and a return from ShoppingDetailActivity
 * under request code 1000 all end in loadCursor, so every change redraws the whole list. The
 * activity also wires up the navigation drawer and a search box that cannot be typed into.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CursorAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.sylanix.apps.tamil.nila.samayal.dialog.CustomDialog
import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter
import com.sylanix.apps.tamil.nila.samayal.util.ShoppingListDBUtil
import org.json.JSONArray

class ShoppingListActivity : SamayalActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shop_list)

        findViewById<ListView>(R.id.mainListViewNav).adapter = DrawerMenuAdapter(layoutInflater)
        findViewById<ListView>(R.id.mainListViewNav).setOnItemClickListener { _, _, position, _ ->
            drawerMenuPressed(position)
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }

        findViewById<ImageView>(R.id.searchCategory).setOnClickListener { categoriesMenuPressed() }
        // TYPE_NULL keeps the soft keyboard from opening, so the field only works as a button that
        // calls searchBoxPressed.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener { searchBoxPressed() }

        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT))
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            else
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
        }

        findViewById<ImageView>(R.id.newShopListImg).setOnClickListener {
            // No extras are passed, unlike the edit button, which sends ITEMS_ID, TITLE and ITEMS;
            // code 1000 is what onActivityResult matches to reload the lists.
            startActivityForResult(Intent(this, ShoppingDetailActivity::class.java), 1000)
        }


        loadCursor()
    }

    /**
     * Cursor over all saved lists, shared by loadCursor, which replaces it, and Adapter, which
     * takes its current value when constructed.
     */
    private var cursor: Cursor? = null

    private fun loadCursor() {
        val mDb = ShoppingListDBUtil(this)
        mDb.open()
        // The previous list's cursor is closed before it is replaced.
        cursor?.close()
        cursor = mDb.cursor()

        // A new Adapter is needed each time because CursorAdapter captures the cursor field when
        // built, so an old adapter would still point at the cursor just closed.
        findViewById<ListView>(R.id.shopListView).adapter = Adapter()

        // A null cursor counts as zero rows, so the empty-list message shows.
        if ((cursor?.count ?: 0) > 0)
            findViewById<TextView>(R.id.shopListEmptyView).visibility = View.INVISIBLE
        else
            findViewById<TextView>(R.id.shopListEmptyView).visibility = View.VISIBLE


        mDb.close()
    }


    /**
     * Deletes the row with this id and reloads, which rebuilds the adapter so the list disappears
     * from the screen.
     */
    fun deleteList(id: Int) {
        val mDB = ShoppingListDBUtil(this)
        mDB.open()
        mDB.delete(id)
        mDB.close()
        loadCursor()
    }

    /**
     * Writes the title and the whole item array back under id, then reloads; the checkbox handler
     * calls it after changing the array in place.
     */
    fun saveList(id: Int, title: String, items: JSONArray) {
        val mDB = ShoppingListDBUtil(this)
        mDB.open()
        mDB.setItem(id, title, items)
        mDB.close()
        loadCursor()
    }


    override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload happens whatever resultCode is, so returning without saving also redraws the
        // list.
        when (requestCode) {
            1000 -> loadCursor()
        }
    }

    inner class Adapter : CursorAdapter(this@ShoppingListActivity, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {

        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.fragment_shop_list, parent, false)
        }

        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            // Columns are read by position (1 title, 2 items JSON, 3 id), so the query behind
            // mDb.cursor() must return them in that order; a null cursor falls back to empty
            // strings and id -1.
            val items = cursor?.getString(2) ?: ""
            val title = cursor?.getString(1) ?: ""
            val id = cursor?.getInt(3) ?: -1

            // Each element must be an object with a string "item" and a boolean "checked";
            // org.json's getters throw JSONException when either is missing.
            val itemJson = JSONArray(items)

            view?.run { findViewById<TextView>(R.id.titleView)?.text = title }


            view?.run {
                findViewById<LinearLayout>(R.id.shopListRootView)?.run {
                    // A recycled row view still holds the item rows of the list it showed before.
                    removeAllViews()
                    // One item row per array element; for example,
                    // [{"item":"Rice","checked":true}] gives one row that is ticked and struck
                    // through.
                    for (i in 0 until itemJson.length()) {

                        var jsonObj = itemJson.getJSONObject(i)

                        // Inflated without a parent, so the item layout's root layout_ attributes
                        // are ignored and addView applies LinearLayout defaults.
                        val item = layoutInflater.inflate(R.layout.fragment_shop_list_item, null)

                        val checkBox = item.findViewById<CheckBox>(R.id.checkBox).also { it.isChecked = jsonObj.getBoolean("checked") }
                        val text = item.findViewById<TextView>(R.id.itemText).also {
                            it.text = jsonObj.getString("item")
                            if (jsonObj.getBoolean("checked"))
                                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }


                        addView(item)

                        // A click sets this entry's "checked" inside itemJson, the array shared by
                        // all of the list's rows, and saves the whole array; the reload that
                        // follows rebinds the rows from the stored data.
                        checkBox.setOnClickListener {
                            if (checkBox.isChecked)
                                text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                            jsonObj.put("checked", checkBox.isChecked)

                            saveList(id, title, itemJson)
                        }
                    }

                }
            }

            view?.run {
                findViewById<ImageView>(R.id.shareList)?.setOnClickListener {
                    // Builds plain text with the title line and then numbered items; for example,
                    // title "Weekly" with Milk and Eggs gives "Weekly\n1. Milk\n2. Eggs\n".
                    // Checked state is left out.
                    val sb = StringBuilder()
                    sb.append("$title\n")
                    for (i in 0 until itemJson.length()) {
                        val jsonObj = itemJson.getJSONObject(i)
                        sb.append("${i + 1}. ${jsonObj.getString("item")}\n")
                    }

                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString())

                    // The chooser makes the user pick the receiving app for each share.
                    startActivity(Intent.createChooser(sendIntent, "Share Shopping List"))
                }
            }

            view?.run {
                findViewById<ImageView>(R.id.editList)?.setOnClickListener {
                    // Qualified: inside view.run an unqualified call binds to the View's own
                    // startActivityForResult, whose result never reaches onActivityResult here.
                    this@ShoppingListActivity.startActivityForResult(Intent(this@ShoppingListActivity, ShoppingDetailActivity::class.java).apply {
                        // Passing the id, title and items opens the detail screen on this list,
                        // and code 1000 brings a reload when it returns.
                        putExtra("ITEMS_ID", id)
                        putExtra("TITLE", title)
                        putExtra("ITEMS", itemJson.toString())
                    }, 1000)

                }
            }

            view?.run {
                findViewById<ImageView>(R.id.deleteList)?.setOnClickListener {
                    val customDialog = CustomDialog(this@ShoppingListActivity)
                    customDialog.show()
                    // OK deletes by id, which reloads the list; Cancel only dismisses the dialog.
                    customDialog.setDialog("Delete", "Are you sure want to delete the list?", Pair("OK") { deleteList(id) }, Pair("Cancel") { customDialog.dismiss() })
                }
            }

        }

    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does it fall through to the
     * parent's handling.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT))
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        else
            super.onBackPressed()
    }


}
