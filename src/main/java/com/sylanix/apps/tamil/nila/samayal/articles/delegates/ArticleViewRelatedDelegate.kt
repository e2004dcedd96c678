/*
 * Callback for a tapped related article, which reports only the article's id.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.delegates

interface ArticleViewRelatedDelegate {
    fun articleClicked(articleId: Int)
}
