/*
 * Shows a grid of either ten food items or six tastes, chosen by isFood, and lets the user toggle
 * items, numbering each selected one by the order it was picked. onCreateView loads names and
 * bitmaps into lateinit arrays before the adapter reads them, so that order must hold. Each click
 * updates the selection lists and refreshes the grid. It also stores the selected positions on the
 * application object as a list string, and flags a non-vegetarian preference when the food survey
 * includes any of the first five positions.
 */
package com.sylanix.apps.tamil.nila.samayal.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.SamayalApplication
import com.sylanix.apps.tamil.nila.samayal.getBitmapFromDownloadPath

class SamayalSurveyFragment : Fragment() {

    companion object {
        /**
         * isFood is set on the instance and also put in the arguments, but onCreate reads it back
         * only from savedInstanceState, so after recreation the value comes from
         * onSaveInstanceState.
         */
        fun newInstance(isFood: Boolean): SamayalSurveyFragment {
            val fragment = SamayalSurveyFragment()
            fragment.isFood = isFood
            val args = Bundle()
            args.putBoolean("IS_FOOD", isFood)
            fragment.arguments = args
            return fragment
        }
    }

    private var isFood = false
    private lateinit var itemImages: Array<Bitmap>
    private lateinit var itemNames: Array<String>
    /**
     * Resolved on first use, which happens in a click handler while the fragment is attached; it
     * casts the activity's application to SamayalApplication.
     */
    val app : SamayalApplication by lazy {
        activity?.application as SamayalApplication
    }
    // positions of the non-vegetarian food items
    private val nonVegIndices =
            arrayOf("0", "1", "2", "3", "4")

    /**
     * For each survey, the items list and the indices list receive the same position strings in
     * the same order, so both hold the picks in click order.
     */
    private var selectedFoodItems: MutableList<String> = mutableListOf()
    private var selectedFoodItemIndices: MutableList<String> = mutableListOf()
    private var selectedTasteItems: MutableList<String> = mutableListOf()
    private var selectedTasteItemIndices: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            isFood = savedInstanceState.getBoolean("IS_FOOD")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("IS_FOOD", isFood)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tour_screen_food_survey, container, false)

        // setItems must run before populateItems because the adapter reads the lateinit arrays,
        // and reading them earlier throws UninitializedPropertyAccessException.
        setItems()
        populateItems(view)

        return view
    }

    private fun setItems() {
        itemImages = getItemBitmaps()

        // Names line up by position with the bitmaps from getItemBitmaps, ten for food and six for
        // taste, and getCount uses this array's size.
        itemNames = if (isFood) {
            arrayOf("மீன்", "முட்டை ",
                    "கோழி ", "மட்டன்", "நண்டு ",
                    "இட்லி / தோசை", "ஜூஸ்", "சூப்",
                    "வாழை இலை சாப்பாடு", "இனிப்புகள்")
        } else {
            arrayOf("இனிப்பு", "புளிப்பு", "உப்பு",
                    "துவர்ப்பு", "கசப்பு", "காரம்")
        }
    }

    private fun getItemBitmaps(): Array<Bitmap> {
        // Each bitmap is loaded by name through getBitmapFromDownloadPath, which needs the
        // fragment attached because activity and context are forced non-null.
        return (if (isFood) {
            arrayOf(getBitmapFromDownloadPath(activity!!, context!!, "fish"),
                    getBitmapFromDownloadPath(activity!!, context!!, "egg"),
                    getBitmapFromDownloadPath(activity!!, context!!, "chicken"),
                    getBitmapFromDownloadPath(activity!!, context!!, "mutton"),
                    getBitmapFromDownloadPath(activity!!, context!!, "crab"),
                    getBitmapFromDownloadPath(activity!!, context!!, "idli_dosai"),
                    getBitmapFromDownloadPath(activity!!, context!!, "juice"),
                    getBitmapFromDownloadPath(activity!!, context!!, "soup"),
                    getBitmapFromDownloadPath(activity!!, context!!, "banana_leaf_food"),
                    getBitmapFromDownloadPath(activity!!, context!!, "sweet_icon"))
        } else {
            arrayOf(getBitmapFromDownloadPath(activity!!, context!!, "sugarcane"),
                    getBitmapFromDownloadPath(activity!!, context!!, "tamarind"),
                    getBitmapFromDownloadPath(activity!!, context!!, "salt"),
                    getBitmapFromDownloadPath(activity!!, context!!, "nava_palam"),
                    getBitmapFromDownloadPath(activity!!, context!!, "bitter_gourd"),
                    getBitmapFromDownloadPath(activity!!, context!!, "red_chilli")

            )
        })

    }

    private fun populateItems(fragmentView: View) {

        val listItems = fragmentView.findViewById<GridView>(R.id.gridViewTourFood)

        listItems.adapter = object : BaseAdapter() {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Rows are recycled, so the index badge is set or hidden on every call; otherwise
                // a reused row could show a number from an earlier position.
                val view = (convertView ?: layoutInflater.inflate(R.layout.layout_view_tour_taste, parent, false))

                view.findViewById<ImageView>(R.id.imgTourItem).setImageBitmap(itemImages[position])

                val nameText = view.findViewById<TextView>(R.id.txtTourItem)
                nameText.text = itemNames[position]

                if (isFood) {
                    checkOrUnCheckItems(selectedFoodItems, position, view)
                } else {
                    checkOrUnCheckItems(selectedTasteItems, position, view)
                }

                return view
            }

            // shows the selection order of the item, or hides it when not selected
            private fun checkOrUnCheckItems(selectedItems: MutableList<String>, position: Int, view: View) {
                kotlin.run {
                    val indexText = view.findViewById<TextView>(R.id.txtTourIndex)
                    // The number shown is the item's place in click order. After tapping 3 then 1
                    // the list is ["3", "1"], so item 3 shows 1 and item 1 shows 2; removing 3
                    // then makes item 1 show 1.
                    if (selectedItems.size > 0 && selectedItems.contains(position.toString())) {
                        indexText.text = (selectedItems.indexOf(position.toString()) + 1).toString()
                        indexText.visibility = View.VISIBLE
                    } else {
                        indexText.visibility = View.GONE
                    }
                }
            }

            override fun getItem(position: Int): Any {
                return itemImages[position]
            }

            override fun getCount(): Int {
                return itemNames.size
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
        }

        listItems.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // A toggle changes the badge numbers of other items too, so the whole grid is
                // redrawn after each click.
                if (isFood) {
                    addOrRemoveItems(selectedFoodItems, selectedFoodItemIndices, position)
                } else {
                    addOrRemoveItems(selectedTasteItems, selectedTasteItemIndices, position)
                }

                (listItems.adapter as BaseAdapter).notifyDataSetChanged()
            }

        }
    }

    private fun addOrRemoveItems(selectedItems: MutableList<String>, selectedItemIndices: MutableList<String>, position: Int) {
        run {
            // Positions are stored as strings, so a tap on a selected position removes it, and any
            // other tap appends it at the end.
            if (selectedItems.size > 0 && selectedItems.contains(position.toString())) {
                selectedItemIndices.remove(position.toString())
                selectedItems.remove(position.toString())
            } else {
                selectedItems.add(position.toString())
                selectedItemIndices.add(position.toString())
            }
            if (isFood) {
                // The list is saved in Kotlin's toString form, for example "[3, 1]" for picks 3
                // then 1.
                app.setFoodUserInterested(selectedItemIndices.toString())
            } else {
                app.setTasteUserInterested(selectedItemIndices.toString())
            }

            // Iterates over the positions of nonVegIndices, 0 to 4, rather than its stored
            // strings, and stops at the first selected one; only the food survey calls
            // setUserPreferredNonVeg.
            for (i in nonVegIndices.indices) {
                if (selectedItemIndices.contains(i.toString())) {
                    if (isFood) {
                        app.setUserPreferredNonVeg()

                    }
                    break
                }
            }
        }
    }
}
