/*
 * Binds one ArticlesData item into a recycled row: title, short description and an image under
 * IMAGES_URL, with the banner preferred over the thumbnail. It then wires clicks according to the
 * item's ArticleType. Views a layout lacks are skipped through ?., since rows of every type share
 * this binding.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.sylanix.apps.tamil.nila.samayal.ArticleType
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.articles.delegates.ArticleHomeDelegate
import com.sylanix.apps.tamil.nila.samayal.articles.models.ArticlesData

/**
 * One row of the articles home and list screens. A tap hands the delegate the article id (types
 * 1-5, 11, 12), the tag or category id (6, 7, 13 per image, 14) or the keyword (8).
 */
class ArticlesViewHolder(
    view: View,
    viewType: Int,
    articles: List<ArticlesData?>,
    delegate: ArticleHomeDelegate,
    viewedPositions: List<Int>
) : RecyclerView.ViewHolder(view) {

    val layout: View? = view

    fun setData(data: ArticlesData, context: Context, imageLoader: ImageLoader, options: DisplayImageOptions,
                delegate: ArticleHomeDelegate) {
        itemView.findViewById<TextView>(R.id.view_article_home_title_txt)?.text = data.title
        itemView.findViewById<TextView>(R.id.view_article_home_desc_txt)?.text = data.shortDesc
        (data.bannerImgUrl ?: data.thumbNailUrl)?.let { url ->
            itemView.findViewById<ImageView>(R.id.view_article_home_img)?.let { imageLoader.displayImage(IMAGES_URL + url, it, options) }
        }
        // Types without a branch below report articleId. A null articleId sets no listener, so a
        // recycled row keeps its earlier one.
        when (data.type) {
            ArticleType.Type5 -> {
                val list = itemView.findViewById<LinearLayout>(R.id.view_article_home_list_layout)
                // The holder is reused for other items, so old entries are removed before new ones
                // are added.
                list.removeAllViews()
                // A null articleArray ends setData here, with the list left empty.
                val entries = data.articleArray ?: return
                for (i in 0 until entries.length()) {
                    val entry = entries.getJSONObject(i)
                    val row = LayoutInflater.from(context).inflate(R.layout.view_article_home_type1, list, false)
                    row.findViewById<TextView>(R.id.view_article_home_title_txt).text = entry.getString("title")
                    // Each row captures its own entry, so a tap reports that entry's id with no
                    // keyword.
                    row.setOnClickListener { delegate.articleClicked(entry.getInt("id"), "", data.type) }
                    list.addView(row)
                }
            }
            // Keyword rows pass id 0 with the keyword, or an empty keyword when it is null.
            ArticleType.Type8 -> itemView.setOnClickListener { delegate.articleClicked(0, data.keyword ?: "", data.type) }
            ArticleType.Type13 -> {
                val images = arrayOf(R.id.view_article_home_cat1_img, R.id.view_article_home_cat2_img,
                    R.id.view_article_home_cat3_img, R.id.view_article_home_cat4_img)
                val ids = arrayOf(data.categoryId1, data.categoryId2, data.categoryId3, data.categoryId4)
                images.forEachIndexed { index, imageId ->
                    val id = ids[index] ?: return@forEachIndexed
                    val image = itemView.findViewById<ImageView>(imageId)
                    // For id 12 the address is IMAGES_URL followed by category/12.jpg.
                    imageLoader.displayImage("${IMAGES_URL}category/$id.jpg", image, options)
                    image.setOnClickListener { delegate.articleClicked(id, "", data.type) }
                }
            }
            else -> data.articleId?.let { id -> itemView.setOnClickListener { delegate.articleClicked(id, "", data.type) } }
        }
    }

    companion object {
        /**
         * Base for every image address in this holder; relative paths from the data are appended
         * to it.
         */
        private const val IMAGES_URL = "https://cdn.recipes.example/articles/ta/"
    }
}
