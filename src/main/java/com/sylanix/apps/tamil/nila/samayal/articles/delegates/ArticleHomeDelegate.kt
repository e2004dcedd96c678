/*
 * Callback for a tapped articles row: an id, a keyword and the row's type.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.delegates

import com.sylanix.apps.tamil.nila.samayal.ArticleType

interface ArticleHomeDelegate {
    fun articleClicked(id: Int, searchString: String, type: ArticleType)
}
