/*
 * Handles a tap on a category entry by opening the recipe list screen, passing the fragment's id
 * and title under the CATEGORY and RECIPE_TITLE extras.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.view.View

import com.sylanix.apps.tamil.nila.samayal.data.Recipe

internal class CategoryClickListener(
    private val fragment: CategoryListActivity.CategoryFragment,
    private val adapter: CategoryListActivity.ListAdapter,
    private val holder: CategoryListActivity.ViewHolder,
    private val setListener: (View?, Recipe) -> Unit
) : View.OnClickListener {

    /**
     * The clicked view is not used, so every tap sends the same intent built from this listener's
     * fragment.
     */
    override fun onClick(view: View?) {
        val activity = adapter.activity
        val intent = Intent(adapter.activity, RecipeListActivity::class.java)
        intent.putExtra("CATEGORY", fragment.id)
        intent.putExtra("RECIPE_TITLE", fragment.title)
        activity.startActivity(intent)
    }
}
