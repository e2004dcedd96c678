/*
 * Makes a recipe row's view open the detail screen when tapped, handing the recipe over through
 * the application object.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.view.View

import com.sylanix.apps.tamil.nila.samayal.data.Recipe

internal class RecipeClickBinder(
    private val adapter: CategoryListActivity.ListAdapter
) : (View?, Recipe) -> Unit {

    override fun invoke(view: View?, recipeCur: Recipe) {
        view?.setOnClickListener {
            // The shared recipe and its favorite flag are set before the activity starts, because
            // the intent carries no recipe data.
            adapter.activity.app.recipe = recipeCur
            recipeCur.isFavorite = adapter.activity.app.isFavoriteRecipe(recipeCur.id)

            val mIntent = Intent(adapter.activity,
                RecipeDetailActivity::class.java)
            adapter.activity.startActivity(mIntent)
        }
    }
}
