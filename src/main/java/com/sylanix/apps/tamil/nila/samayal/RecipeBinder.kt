/*
 * Binds a recipe to its RecipeView by filling it through update with the activity's image loader
 * and display options. A click on the view calls recipeSelected with that same recipe.
 */
package com.sylanix.apps.tamil.nila.samayal

import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView

internal class RecipeBinder(private val activity: LaunchActivity) :
    (Recipe, RecipeView) -> Unit {
    override fun invoke(recipe: Recipe, view: RecipeView) {
        view.update(
            recipe,
            activity.imageLoader,
            activity.displayImageOptions
        )

        view.setOnClickListener {
            activity.recipeSelected(recipe)
        }
    }
}
