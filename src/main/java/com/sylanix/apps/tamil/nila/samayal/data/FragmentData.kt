/*
 * Fills one mutable holder from a single JSON object, and the FragmentType fixed at construction
 * decides which keys are read. setData is the only method. It copies strings and ints into the
 * matching fields, and for each recipe id it reads it looks up the Recipe with that id in the
 * supplied array. Fields a branch does not touch keep their defaults: null for strings and
 * recipes, -1 for ids. Keys read with getString or getInt must be present, or org.json throws
 * JSONException.
 */
package com.sylanix.apps.tamil.nila.samayal.data

import com.sylanix.apps.tamil.nila.samayal.FragmentType
import org.json.JSONObject

/**
 * The type is immutable and chosen by the caller, so one instance always follows the same branch
 * of setData.
 */
class FragmentData(val type: FragmentType) {

    var title: String? = null
    var coverImageURL: String? = null
    var categoryTitle1: String? = null
    var category1Color: String? = null
    /**
     * A value of -1 in this or any other id field means setData did not assign it for this type or
     * input.
     */
    var category1Id = -1
    var recipe1Id = -1
    var categoryTitle2: String? = null
    var category2Color: String? = null
    var category2Id = -1
    var recipe2Id = -1
    var categoryTitle3: String? = null
    var category3Color: String? = null
    var category3Id = -1
    var recipe3Id = -1
    var categoryTitle4: String? = null
    var category4Color: String? = null
    var category4Id = -1
    var recipe4Id = -1
    var recipe5Id = -1
    var recipe6Id = -1
    var recipe7Id = -1
    var recipe8Id = -1
    var recipe9Id = -1
    var countText: String? = null
    var tips: String? = null
    var searchString: String? = null


    /**
     * A recipeN field is only assigned on the same path that reads recipeNId. It stays null if no
     * element of the recipes array has that id, even though the id field is set.
     */
    var recipe1: Recipe? = null
    var recipe2: Recipe? = null
    var recipe3: Recipe? = null
    var recipe4: Recipe? = null
    var recipe5: Recipe? = null
    var recipe6: Recipe? = null
    var recipe7: Recipe? = null
    var recipe8: Recipe? = null
    var recipe9: Recipe? = null





    /**
     * A second call overwrites only the fields its branch sets. Values from an earlier call stay
     * in all other fields. Each lookup is a linear scan that takes the first Recipe whose id
     * matches.
     */
    fun setData(fragment: JSONObject, recipes: Array<Recipe>) {
        when (type) {
            FragmentType.Type1 -> {
                title = fragment.getString("title")
                coverImageURL = fragment.getString("coverImageURL")
                // A category and a recipe exclude each other here. With
                // {"category1Id":3,"recipe1Id":7}, only category1Id becomes 3, while recipe1Id
                // stays -1 and recipe1 stays null.
                if (fragment.has("category1Id")) {
                    category1Id = fragment.getInt("category1Id")
                } else {
                    recipe1Id = fragment.getInt("recipe1Id")
                    recipe1 = recipes.find { it.id==recipe1Id }
                }
            }


            // Both ids are required for this type, and a missing one throws before recipe1 is
            // resolved.
            FragmentType.Type2 -> {
                title = fragment.getString("title")
                coverImageURL = fragment.getString("coverImageURL")
                category1Id = fragment.getInt("category1Id")
                recipe1Id = fragment.getInt("recipe1Id")
                recipe1 = recipes.find { it.id==recipe1Id }
            }
            FragmentType.Type3 -> {
                title = fragment.getString("title")
                countText = fragment.getString("countText")

                // The category is optional here, but all three recipe ids below are required.
                if (fragment.has("category1Id")) {
                    category1Id = fragment.getInt("category1Id")
                }

                recipe1Id = fragment.getInt("recipe1Id")
                recipe1 = recipes.find { it.id==recipe1Id }
                recipe2Id = fragment.getInt("recipe2Id")
                recipe2 = recipes.find { it.id==recipe2Id }
                recipe3Id = fragment.getInt("recipe3Id")
                recipe3 = recipes.find { it.id==recipe3Id }

                // The JSON key is "search", not "searchString".
                if (fragment.has("search")) {
                    searchString = fragment.getString("search")
                }
            }
            // The category id is stored, but no recipe is resolved for this type.
            FragmentType.Type4 -> {
                title = fragment.getString("title")
                countText = fragment.getString("countText")
                category1Id = fragment.getInt("category1Id")
            }

            // This branch sets no title or cover image, only four category slots, each with a
            // title, colour and id.
            FragmentType.Type5 -> {
                categoryTitle1 = fragment.getString("categoryTitle1")
                category1Color = fragment.getString("category1Color")
                category1Id = fragment.getInt("category1Id")
                categoryTitle2 = fragment.getString("categoryTitle2")
                category2Color = fragment.getString("category2Color")
                category2Id = fragment.getInt("category2Id")
                categoryTitle3 = fragment.getString("categoryTitle3")
                category3Color = fragment.getString("category3Color")
                category3Id = fragment.getInt("category3Id")
                categoryTitle4 = fragment.getString("categoryTitle4")
                category4Color = fragment.getString("category4Color")
                category4Id = fragment.getInt("category4Id")
            }

            // The title, countText and tips keys are required for this type.
            FragmentType.Type6 -> {
                title = fragment.getString("title")
                countText = fragment.getString("countText")
                tips = fragment.getString("tips")

                if (fragment.has("category1Id")) {
                    category1Id = fragment.getInt("category1Id")
                }

                if (fragment.has("search")) {
                    searchString = fragment.getString("search")
                }

                // recipe1Id is required, while recipe2Id to recipe9Id are each checked on their
                // own. If recipe3Id is absent but recipe4Id is 12, then recipe3 stays null and
                // recipe4 is looked up by id 12.
                recipe1Id = fragment.getInt("recipe1Id")
                recipe1 = recipes.find { it.id==recipe1Id }

                if (fragment.has("recipe2Id")) {
                    recipe2Id = fragment.getInt("recipe2Id")
                    recipe2 = recipes.find { it.id==recipe2Id }
                }

                if (fragment.has("recipe3Id")) {
                    recipe3Id = fragment.getInt("recipe3Id")
                    recipe3 = recipes.find { it.id==recipe3Id }
                }

                if (fragment.has("recipe4Id")) {
                    recipe4Id = fragment.getInt("recipe4Id")
                    recipe4 = recipes.find { it.id==recipe4Id }
                }

                if (fragment.has("recipe5Id")) {
                    recipe5Id = fragment.getInt("recipe5Id")
                    recipe5 = recipes.find { it.id==recipe5Id }
                }

                if (fragment.has("recipe6Id")) {
                    recipe6Id = fragment.getInt("recipe6Id")
                    recipe6 = recipes.find { it.id==recipe6Id }
                }

                if (fragment.has("recipe7Id")) {
                    recipe7Id = fragment.getInt("recipe7Id")
                    recipe7 = recipes.find { it.id==recipe7Id }
                }

                if (fragment.has("recipe8Id")) {
                    recipe8Id = fragment.getInt("recipe8Id")
                    recipe8 = recipes.find { it.id==recipe8Id }
                }

                if (fragment.has("recipe9Id")) {
                    recipe9Id = fragment.getInt("recipe9Id")
                    recipe9 = recipes.find { it.id==recipe9Id }
                }
            }

            // This branch reads no keys, so every field keeps its default.
            FragmentType.Type7 -> {

            }

        }
    }
}
