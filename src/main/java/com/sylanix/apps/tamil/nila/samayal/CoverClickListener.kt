/*
 * Makes a cover click send the fragment's category1Id and title to categorySelected.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.view.View
import com.sylanix.apps.tamil.nila.samayal.data.FragmentData

internal class CoverClickListener(private val activity: LaunchActivity, private val fragment: FragmentData): View.OnClickListener {
    override fun onClick(view: View) {
        // Throws NullPointerException when the fragment has no title.
        activity.categorySelected(fragment.category1Id, fragment.title!!)
    }
}
