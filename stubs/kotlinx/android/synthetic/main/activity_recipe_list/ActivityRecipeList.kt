// Stand-in for the kotlinx.android.synthetic view accessors (Kotlin Android Extensions compiler
// plugin, not available here) for layout activity_recipe_list: each property looks its view up
// with Activity.findViewById on every access (no caching).
package kotlinx.android.synthetic.main.activity_recipe_list

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.R

val Activity.mainListViewNav: ListView
    get() = findViewById(R.id.mainListViewNav)

val Activity.searchCategory: ImageView
    get() = findViewById(R.id.searchCategory)

val Activity.searchEditText: EditText
    get() = findViewById(R.id.searchEditText)

val Activity.searchNavBtn: ImageView
    get() = findViewById(R.id.searchNavBtn)

val Activity.recipeListTitle: TextView
    get() = findViewById(R.id.recipeListTitle)

val Activity.recipesList: ListView
    get() = findViewById(R.id.recipesList)

val Activity.recipesListEmptyView: TextView
    get() = findViewById(R.id.recipesListEmptyView)
