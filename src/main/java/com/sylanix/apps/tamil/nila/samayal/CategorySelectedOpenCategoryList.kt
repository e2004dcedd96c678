/*
 * Opens CategoryListActivity from the launch activity and passes the title under CATEGORY_TITLE
 * and the id under CATEGORY; the receiving screen must read these same keys.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent

internal class CategorySelectedOpenCategoryList(private val activity: LaunchActivity) :
    (Int, String) -> Unit {
    override fun invoke(categoryId: Int, title: String) {
        val intent = Intent(activity, CategoryListActivity::class.java)
        intent.putExtra("CATEGORY_TITLE", title)
        intent.putExtra("CATEGORY", categoryId)
        activity.startActivity(intent)
    }
}
