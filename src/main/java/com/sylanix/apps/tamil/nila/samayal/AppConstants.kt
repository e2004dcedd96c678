/*
 * Holds the base addresses that the app builds its content, server and article image URLs from.
 */
package com.sylanix.apps.tamil.nila.samayal

object AppConstants {

    const val ContentURL = "https://content.example"

    const val ServerURL = "http://api.example"

    const val ArticleImagesUrl = "https://articles.example/articles/"

}
