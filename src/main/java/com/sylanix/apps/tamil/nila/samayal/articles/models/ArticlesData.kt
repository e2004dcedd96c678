/*
 * Maps one JSON entry to article fields, and which fields it fills depends on the ArticleType
 * passed to the constructor. Calling setData records the type's numeric value and then reads only
 * the keys that type uses, so every other field keeps its previous value, which is null on a fresh
 * instance. Type5 carries a nested articles array rather than a single article, Type8 carries a
 * keyword instead of an id, and Type13 carries four category ids. A missing key for the chosen
 * type makes the get call throw JSONException.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.models

import com.sylanix.apps.tamil.nila.samayal.ArticleType
import org.json.JSONArray
import org.json.JSONObject

class ArticlesData(val type: ArticleType) {

    var title: String? = null
    var shortDesc: String? = null
    var articleId: Int? = null
    /**
     * Only Type5 sets this, and it keeps the raw nested JSON rather than parsed ArticlesData
     * entries.
     */
    var articleArray: JSONArray? = null
    var thumbNailUrl: String? = null
    var bannerImgUrl: String? = null

    //article type
    var articleType: Int? = null

    //type 8
    var keyword: String? = null

    //type 13
    var categoryId1: Int? = null
    var categoryId2: Int? = null
    var categoryId3: Int? = null
    var categoryId4: Int? = null

    fun setData(jsonObject: JSONObject) {

        // This runs before the when, so articleType is filled even for types without a branch of
        // their own.
        articleType = type.value

        // A type with no branch below only sets articleId to null, and all other fields stay as
        // they were.
        when (type) {

            ArticleType.Type1 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
            }

            ArticleType.Type2 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
                shortDesc = jsonObject.getString("short_desc")
            }

            // Type3 and Type12 parse the same way. Here image_url goes to bannerImgUrl, while
            // Type4 puts the same key into thumbNailUrl.
            ArticleType.Type3,
            ArticleType.Type12 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
                shortDesc = jsonObject.getString("short_desc")
                bannerImgUrl = jsonObject.getString("image_url")
            }

            ArticleType.Type4 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
                shortDesc = jsonObject.getString("short_desc")
                thumbNailUrl = jsonObject.getString("image_url")
            }

            ArticleType.Type5 -> {
                articleArray = jsonObject.getJSONArray("articles")
            }

            ArticleType.Type6 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
            }

            ArticleType.Type7 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
            }

            ArticleType.Type8 -> {
                keyword = jsonObject.getString("keyword")
                title = jsonObject.getString("title")
            }

            ArticleType.Type11 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
                shortDesc = jsonObject.getString("short_desc")
                // Unlike Type4, this type reads its thumbnail from the thumbnail_url key.
                thumbNailUrl = jsonObject.getString("thumbnail_url")
            }

            // Keys are read in order, so if id_3 is missing, categoryId1 and categoryId2 are
            // already set when the exception is thrown.
            ArticleType.Type13 -> {
                categoryId1 = jsonObject.getInt("id_1")
                categoryId2 = jsonObject.getInt("id_2")
                categoryId3 = jsonObject.getInt("id_3")
                categoryId4 = jsonObject.getInt("id_4")
            }

            ArticleType.Type14 -> {
                articleId = jsonObject.getInt("id")
                title = jsonObject.getString("title")
                bannerImgUrl = jsonObject.getString("image_url")
            }

            else -> articleId = null
        }
    }
}
