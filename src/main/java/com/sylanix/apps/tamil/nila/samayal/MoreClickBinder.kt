/*
 * Makes a "more" text view open the fragment's category or, failing that, its search string.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.data.FragmentData

internal class MoreClickBinder(private val activity: LaunchActivity) :
    (TextView, FragmentData) -> Unit {
    override fun invoke(textView: TextView, fragment: FragmentData) {
        textView.setOnClickListener {
            // A category1Id of 0 or more takes priority over searchString. When the id is -1 or
            // less and searchString is null, a click does nothing. The category branch also
            // requires a non-null title.
            when {
                fragment.category1Id > -1 -> activity.categorySelected(
                    fragment.category1Id,
                    fragment.title!!
                )
                fragment.searchString != null -> activity.searchSelected(
                    fragment.searchString!!,
                    fragment.title
                )
            }
        }
    }
}
