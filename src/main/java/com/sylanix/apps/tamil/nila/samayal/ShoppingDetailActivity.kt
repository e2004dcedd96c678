/*
 * Edits one shopping list, made of a title and rows that each pair a checked flag with item text.
 * onCreate builds shoppingItems either as a single blank row for a new list or from the ITEMS JSON
 * passed in. The inner Adapter binds each pair to a checkbox, an EditText and a delete icon, and
 * writes every change back into shoppingItems. Every change also sets isEdited. onPause turns the
 * list into JSON and stores it through ShoppingListDBUtil under itemsId, and it gives a new list
 * its id the first time it is saved.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView

import com.sylanix.apps.tamil.nila.samayal.util.ShoppingListDBUtil

import org.json.JSONArray
import org.json.JSONObject

class ShoppingDetailActivity : SamayalActivity() {

    /**
     * -1 means the list has not been stored yet. It is also the value used when the intent carries
     * no ITEMS_ID.
     */
    private var itemsId = -1
    /**
     * In each Pair, first is the checked flag and second is the item text. Both the Adapter and
     * onPause read this list.
     */
    var shoppingItems: MutableList<Pair<Boolean, String>> = ArrayList()
    private lateinit var adapter: Adapter
    internal var isEdited = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)

        itemsId = intent.getIntExtra("ITEMS_ID", -1)

        if (itemsId == -1) {
            // A new list opens with one empty, unchecked row to type into, and that row alone does
            // not set isEdited.
            shoppingItems.add(Pair(false, ""))

        } else {
            findViewById<EditText>(R.id.titleEditText).setText(intent.getStringExtra("TITLE"))


            // Each element must hold "checked" and "item", or getBoolean or getString throws. Row
            // order comes from the array order, and the "index" key written by onPause is not read
            // back.
            val jsonShopItems = JSONArray(intent.getStringExtra("ITEMS"))
            for (i in 0..jsonShopItems.length() - 1) {
                val item = jsonShopItems.getJSONObject(i)
                shoppingItems.add(Pair(item.getBoolean("checked"), item.getString("item")))
            }
        }

        // A changed title is an edit too; the watcher is added after the stored title is set.
        findViewById<EditText>(R.id.titleEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                isEdited = true
            }
        })

        adapter = Adapter()
        findViewById<ListView>(R.id.listViewItems).adapter = adapter

        // Tapping the footer appends a blank unchecked row. It only counts as an edit once that
        // row is typed in or checked.
        val footerView = layoutInflater.inflate(R.layout.fragment_shop_detail_footer, null)
        findViewById<ListView>(R.id.listViewItems).addFooterView(footerView)
        footerView.setOnClickListener {
            shoppingItems.add(Pair(false, ""))
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Saves only when a check, text or title edit or delete set the flag, and clears it first so
     * the same data is not written again.
     */
    override fun onPause() {
        super.onPause()
        if (isEdited) {
            isEdited = false

            val jsonArray = JSONArray()
            // For example, the rows (true,"rice") and (false,"") become
            // [{"index":0,"checked":true,"item":"rice"},{"index":1,"checked":false,"item":""}].
            for (i in shoppingItems.indices) {
                val json = JSONObject()
                val item = shoppingItems[i]
                json.put("index", i)
                json.put("checked", item.first)
                json.put("item", item.second)
                jsonArray.put(json)
            }

            val shoppingListDBUtil = ShoppingListDBUtil(this)
            // The database helper is opened before setItem and closed right after it, so one
            // helper is used per save.
            shoppingListDBUtil.open()

            // A new list takes the current millisecond time, narrowed to Int, as its id. Storing
            // that id back in itemsId makes later pauses write to the same record.
            if (itemsId == -1) {
                itemsId = System.currentTimeMillis().toInt()
            }

            shoppingListDBUtil.setItem(itemsId, findViewById<EditText>(R.id.titleEditText).text.toString(), jsonArray)
            shoppingListDBUtil.close()
        }
    }

    /**
     * This is an inner class, so it reads and changes the activity's shoppingItems and isEdited
     * directly.
     */
    internal inner class Adapter : BaseAdapter() {
        override fun getCount(): Int {
            return shoppingItems.size
        }

        override fun getItem(position: Int): Any {
            return shoppingItems[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = shoppingItems[position]
            val view = convertView ?: layoutInflater.inflate(R.layout.fragment_shop_item_detail, null)
            val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
            val textView = view.findViewById<EditText>(R.id.listDetailEditText)
            val deleteImg = view.findViewById<ImageView>(R.id.deleteImg)
            // A rebound row first drops the watcher it held for the item it showed before.
            textView.onFocusChangeListener?.onFocusChange(textView, false)
            textView.setText(item.second)
            // A recycled row keeps the strike-through and checked state of its last item, so both
            // are set for checked and unchecked items alike.
            if (item.first) {
                checkBox.isChecked = true
                textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                checkBox.isChecked = false
                textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            // By the time the click listener runs, the box has already toggled, so isChecked holds
            // the new state. That state is copied into the strike-through and into the pair, while
            // the text is kept.
            checkBox.setOnClickListener {
                textView.paintFlags = if (checkBox.isChecked) textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                shoppingItems[position] = Pair(checkBox.isChecked, shoppingItems[position].second)
                isEdited = true
            }

            // Replaces only the text of the pair at this row's position and keeps its checked
            // flag.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        shoppingItems[position] = Pair(shoppingItems[position].first, s.toString())
                        isEdited = true
                    }
                }

            }
            // The watcher is attached only while the field has focus. As a result, the setText
            // call during binding, made after the old watcher was dropped, does not mark the list
            // as edited.
            textView.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        textView.addTextChangedListener(textWatcher)
                    } else {
                        textView.removeTextChangedListener(textWatcher)
                    }
                }
            }
            // A row rebound while it has focus gets no focus change, so its watcher is added here.
            if (textView.hasFocus()) textView.addTextChangedListener(textWatcher)
            textView.requestFocus()

            // Later rows shift down one index. notifyDataSetChanged rebinds them, which gives
            // their listeners the new positions.
            deleteImg.setOnClickListener {
                shoppingItems.removeAt(position)
                adapter.notifyDataSetChanged()
                isEdited = true
            }

            return view
        }

    }


}
