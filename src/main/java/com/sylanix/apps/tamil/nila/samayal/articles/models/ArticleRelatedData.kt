/*
 * Holds one related article's id, title, thumbnail path and publish date, read from a JSON object.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.models

import org.json.JSONObject

class ArticleRelatedData {

    var relevanceId: Int? = null
    var relevanceTitle: String? = null
    var relevanceThumbnailUrl: String? = null
    var relevanceDateOfPublish: String? = null

    /**
     * Each get call throws JSONException when its key is absent, so all four keys are required.
     */
    fun setData(jsonObject: JSONObject) {
        relevanceId = jsonObject.getInt("id")
        relevanceTitle = jsonObject.getString("title")
        relevanceThumbnailUrl = jsonObject.getString("thumbnail_url")
        relevanceDateOfPublish = jsonObject.getString("date_of_publish")
    }
}
