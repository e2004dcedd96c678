/*
 * Routes a selected category to a screen: some ids open a sub-category list, and the rest open a
 * recipe list, either directly or under another id.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.util.Log

internal class CategorySelectedRunnable(
    private val activity: LaunchActivity,
    private val title: String,
    private val id: Int
) : Runnable {
    override fun run() {
        Log.d("WHILOGS", "Category: $title, id: $id")
        val openRecipeList = CategorySelectedOpenRecipeList(activity)
        val openCategoryList = CategorySelectedOpenCategoryList(activity)

        // Ids 4, 5, 7 and 8 are replaced before opening the recipe list (4 becomes 84, 8 becomes
        // 95), and any unlisted id, e.g. 15, is passed through unchanged.
        when (id) {
            1, 2, 3, 6, 9, 10, 11, 12, 13, 14 -> openCategoryList(id, title)
            4 -> openRecipeList(84, title)
            5 -> openRecipeList(85, title)
            7 -> openRecipeList(94, title)
            8 -> openRecipeList(95, title)
            else -> openRecipeList(id, title)
        }
    }
}
