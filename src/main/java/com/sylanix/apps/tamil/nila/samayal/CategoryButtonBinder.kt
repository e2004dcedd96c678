/*
 * Binds a category button: sets its label and background colour, and makes a click pass the
 * category id and title to the launch activity's categorySelected.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.graphics.Color
import android.widget.Button

internal class CategoryButtonBinder(private val activity: LaunchActivity) :
    (Button, String, String, Int, String) -> Unit {
    override fun invoke(button: Button, text: String, color: String, categoryId: Int, title: String) {
        button.text = text
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        button.setBackgroundColor(Color.parseColor(color))
        button.setOnClickListener {
            activity.categorySelected(categoryId, title)
        }
    }
}
