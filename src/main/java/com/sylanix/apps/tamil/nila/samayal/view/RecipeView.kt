/*
 * Fills a recipe card from one Recipe: a remote thumbnail through the passed ImageLoader, a
 * food-type icon, the title, up to two taste icons and the first time category as text and icon.
 * The layout is inflated once at construction, and update is called with each recipe to show.
 */
package com.sylanix.apps.tamil.nila.samayal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.data.Recipe

class RecipeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Inflating with this as the root attaches the layout to this view and returns the root, so
     * the lookups below search this card.
     */
    private val recipeView = inflate(context, R.layout.view_recipe, this)

    fun update(recipe: Recipe,
               imageLoader: ImageLoader,
               displayOptions: DisplayImageOptions) {

        // thumbnail image of the recipe
        imageLoader.displayImage("https://cdn.example/samayal/images/" + recipe.id + "t.jpg",
                recipeView.findViewById<ImageView>(R.id.recipeImage),
                displayOptions)

        recipeView.findViewById<ImageView>(R.id.foodTypeImage).setImageResource(recipe.foodType.drawableResourceId)

        recipeView.findViewById<TextView>(R.id.recipeTitleText).text = recipe.title

        val recipeTaste1ImageView = recipeView.findViewById<ImageView>(R.id.recipeTaste1Image)
        val recipeTaste2ImageView = recipeView.findViewById<ImageView>(R.id.recipeTaste2Image)

        // only the first two tastes are shown
        var i = 0
        // Tastes fill the slots by position, and a taste with no drawable still uses up its slot:
        // for tastes [A without drawable, B, C], the first image is left as it was, B goes to the
        // second image and C is skipped.
        for(taste in recipe.tasteCategories){
            when (i++) {
                0 -> {
                    val drawable = taste.drawableResourceId
                    if (drawable != null) {
                        recipeTaste1ImageView.visibility = View.VISIBLE
                        recipeTaste1ImageView.setImageResource(drawable)
                    }
                }
                1 -> {
                    val drawable = taste.drawableResourceId
                    if (drawable != null) {
                        recipeTaste2ImageView.visibility = View.VISIBLE
                        recipeTaste2ImageView.setImageResource(drawable)
                    }
                }
            }
        }

        // Only the first time category is used; when there is none, the cook-time text and icon
        // keep whatever they already held.
        val timeCategory = recipe.timeCategories.firstOrNull()
        if(timeCategory != null) {
            recipeView.findViewById<TextView>(R.id.recipeCookTimeText)
                    .text = timeCategory.toString()

            val recipeCookTimeImageView = recipeView.findViewById<ImageView>(R.id.recipeCookTimeImage)
            recipeCookTimeImageView.setImageResource(timeCategory.drawableResourceId)
        }
    }
}
