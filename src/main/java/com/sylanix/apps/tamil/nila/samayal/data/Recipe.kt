/*
 * Holds one recipe's data in mutable fields and matches it against search terms. searchIngredients
 * scores the recipe by counting keyword hits in its English ingredients and adds them into
 * orderNo. search reports whether a single word appears anywhere in the keywords, ingredients,
 * titles or benefit text. Every array field starts empty and every text field starts as an empty
 * string.
 */
package com.sylanix.apps.tamil.nila.samayal.data

import com.sylanix.apps.tamil.nila.samayal.Category
import com.sylanix.apps.tamil.nila.samayal.CookSkill
import com.sylanix.apps.tamil.nila.samayal.CookTime
import com.sylanix.apps.tamil.nila.samayal.Festival
import com.sylanix.apps.tamil.nila.samayal.God
import com.sylanix.apps.tamil.nila.samayal.Place
import com.sylanix.apps.tamil.nila.samayal.Planitory
import com.sylanix.apps.tamil.nila.samayal.Taste
import com.sylanix.apps.tamil.nila.samayal.Type
import java.util.Locale

class Recipe(val id: Int){
    var isFavorite: Boolean = false
    /**
     * Starts at 0 and is raised only by searchIngredients, which never resets it, so a second call
     * adds onto the first call's count.
     */
    var orderNo: Int = 0
    var totalServings: Int = 0
    var title: String = ""
    var subTitle: String = ""
    var benefit: String = ""
    var foodType: Type = Type.None
    var ingredientsEn: Array<String> = emptyArray()
    var ingredientsTa: Array<String> = emptyArray()
    var prepTypes: Array<String> = emptyArray()
    var quantity: Array<String> = emptyArray()
    var quantityTypes: Array<String> = emptyArray()
    var calories: Array<Int> = emptyArray()
    var keywords: Array<String> = emptyArray()
    var instructions: Array<String> = emptyArray()
    var suggestedRecipeIds: Array<Int> = emptyArray()
    var colorCodes: Array<String> = emptyArray()
    var articleIds: Array<Int> = emptyArray()

    var foodCategories: Array<Category> = emptyArray()
    var placeCategories: Array<Place> = emptyArray()
    var festiveCategories: Array<Festival> = emptyArray()
    var godCategories: Array<God> = emptyArray()
    var planetCategories: Array<Planitory> = emptyArray()
    var skillCategories: Array<CookSkill> = emptyArray()
    var tasteCategories: Array<Taste> = emptyArray()
    var timeCategories: Array<CookTime> = emptyArray()

    // adds one to orderNo for every keyword found in each English ingredient
    fun searchIngredients(keywords: Array<String>): Int {
        // Each ingredient is lowercased but the keywords are not, so only lowercase keywords can
        // match; for example, ingredients Onion and Red Onion with keyword onion add 2.
        ingredientsEn.forEach { ingredient ->
            for(keyword in keywords) {
                if(ingredient.lowercase(Locale.getDefault()).contains(keyword)) {
                    ++orderNo
                }
            }
        }
        return orderNo
    }

    fun search(word: String): Boolean {
       // Checks run in this order and return at the first hit. Keywords and English ingredients
       // are lowercased first, while the title, subtitle, Tamil ingredients and benefit are
       // matched case-sensitively.
       keywords.forEach { keyword ->
            if(keyword.lowercase(Locale.getDefault()).contains(word)) {
                return true
            }
        }
        ingredientsEn.forEach { ingredient ->
            if(ingredient.lowercase(Locale.getDefault()).contains(word)) {
                return true
            }
        }
        // An empty word returns true here even when every array is empty, since any string
        // contains the empty string.
        if(title.contains(word)) {
            return true
        }
        if(subTitle.contains(word)) {
            return true
        }
        ingredientsTa.forEach { ingredient ->
            if(ingredient.contains(word)) {
                return true
            }
        }
        if(benefit.contains(word)) {
            return true
        }

        return false
    }
}
