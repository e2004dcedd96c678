/*
 * Opens RecipeListActivity from the launch activity and passes the title under RECIPE_TITLE, a
 * different key from the category list's, and the id under CATEGORY.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent

internal class CategorySelectedOpenRecipeList(private val activity: LaunchActivity) :
    (Int, String) -> Unit {
    override fun invoke(categoryId: Int, title: String) {
        val intent = Intent(activity, RecipeListActivity::class.java)
        intent.putExtra("RECIPE_TITLE", title)
        intent.putExtra("CATEGORY", categoryId)
        activity.startActivity(intent)
    }
}
