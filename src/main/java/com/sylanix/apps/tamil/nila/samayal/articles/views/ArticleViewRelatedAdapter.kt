/*
 * Shows a JSONArray of related articles in a RecyclerView, choosing between an image row and a
 * text-only row for each item, and passes taps to the delegate. Each item is parsed again into
 * ArticleRelatedData whenever it is needed, in getItemViewType, in the holder's setData and in the
 * click listener, instead of being cached. getItemViewType returns 1 when thumbnail_url is
 * non-empty, and both onCreateViewHolder and the holder's init use that value to pick the layout
 * and decide whether a thumbnail view is looked up. The shared ImageLoader is initialised once
 * with a default configuration, and setData loads thumbnails by appending the item's path to a
 * fixed base URL.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.articles.delegates.ArticleViewRelatedDelegate
import com.sylanix.apps.tamil.nila.samayal.articles.models.ArticleRelatedData
import com.sylanix.apps.tamil.nila.samayal.getDisplayStringWithSlash
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class ArticleViewRelatedAdapter(
    context: Context,
    private val articleRelatedData: JSONArray,
    private val articleViewRelatedDelegate: ArticleViewRelatedDelegate
) :
    RecyclerView.Adapter<ArticleViewRelatedAdapter.RelatedArticlesHolder>() {

    private val imageLoader: ImageLoader
    private val config: ImageLoaderConfiguration
    private val options: DisplayImageOptions

    /**
     * ImageLoader is a process-wide singleton, so init is skipped if it was already initialised
     * elsewhere. The config is still built each time.
     */
    init {
        this.imageLoader = ImageLoader.getInstance()
        this.config = ImageLoaderConfiguration.Builder(context).build()
        // Failed loads show no_image, while pending loads show image_loading. Results are cached
        // both in memory and on disk.
        this.options = DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.no_image)
            .showImageForEmptyUri(R.drawable.image_loading)
            .showImageOnLoading(R.drawable.image_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()
        if (!imageLoader.isInited)
            imageLoader.init(config)
    }

    /**
     * viewType 1 inflates the row with an image. Any other value inflates the text-only row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedArticlesHolder {
        val holder: RelatedArticlesHolder
        if (viewType == 1) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_article_view_related_rv_child_with_img, parent, false)
            holder = RelatedArticlesHolder(v, articleViewRelatedDelegate, articleRelatedData, viewType)
        } else {
            val v1 = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_article_view_related_rv_child_without_img, parent, false)
            holder = RelatedArticlesHolder(v1, articleViewRelatedDelegate, articleRelatedData, viewType)
        }
        return holder

    }

    override fun onBindViewHolder(holder: RelatedArticlesHolder, position: Int) {
        // The position is not passed on. The holder looks up its own adapterPosition in the same
        // shared array.
        holder.setData(articleRelatedData, imageLoader, options)
    }

    /**
     * For example, a thumbnail_url of "a.jpg" gives 1 and "" gives 0. Because the whole item is
     * parsed here, a missing title or date key also throws.
     */
    override fun getItemViewType(position: Int): Int {
        val articleRelatedData = ArticleRelatedData()
        articleRelatedData.setData(this.articleRelatedData.get(position) as JSONObject)
        return if (articleRelatedData.relevanceThumbnailUrl!!.length > 0) 1 else 0
    }

    override fun getItemCount(): Int {
        return articleRelatedData.length()
    }

    /**
     * Simple implementation of RecyclerView.ViewHolder
     * Give a reference of  articleViewRelatedDelegate to each view holder,
     * so that all the button click handling for the view holder can
     * be handled by the articleViewRelatedDelegate.
     */
    class RelatedArticlesHolder(
        rootView: View,
        articleViewRelatedDelegate: ArticleViewRelatedDelegate,
        articleDetails: JSONArray,
        viewType: Int
    ) :
        RecyclerView.ViewHolder(rootView) {

        var title: TextView? = null
        private var dateOfPublish: TextView? = null
        /**
         * This stays null for text-only rows, and setData uses that to skip image loading.
         */
        private var thumbnailImg: ImageView? = null

        init {

            if (viewType == 1) {
                title = rootView.findViewById(R.id.view_article_view_related_title_txt)
                dateOfPublish =
                    rootView.findViewById(R.id.view_article_view_related_date_txt)
                thumbnailImg =
                    rootView.findViewById(R.id.view_article_view_related_thumbnail_img)
            } else {
                title = rootView.findViewById(R.id.view_article_view_related_title_txt)
                dateOfPublish =
                    rootView.findViewById(R.id.view_article_view_related_date_txt)
            }
            // The alpha is lowered on tap and restored in setData, so a recycled view shows in full.
            rootView.setOnClickListener {
                rootView.alpha = 0.5f
                val articleRelatedData = ArticleRelatedData()
                // adapterPosition is read at tap time, so the id comes from the item currently
                // bound to this recycled holder.
                articleRelatedData.setData(articleDetails.get(adapterPosition) as JSONObject)
                articleViewRelatedDelegate.articleClicked(articleRelatedData.relevanceId!!)
            }
        }

        /**
         * Rebinds every view from the item at this holder's adapterPosition and restores the alpha
         * that a tap lowered.
         */
        fun setData(
            articleDetails: JSONArray,
            imageLoader: ImageLoader,
            options: DisplayImageOptions
        ) {

            itemView.alpha = 1f
            val articleRelatedData = ArticleRelatedData()
            articleRelatedData.setData(articleDetails.get(adapterPosition) as JSONObject)
            if (title != null)
                title!!.text = articleRelatedData.relevanceTitle
            val dateString = articleRelatedData.relevanceDateOfPublish
            var date: Date? = null
            if (dateString != null)
                // The date string must be in year-month-day form, or parse throws ParseException.
                date = SimpleDateFormat("yyyy-MM-dd").parse(dateString)

            if (dateOfPublish != null)
                dateOfPublish!!.text = if (date != null) getDisplayStringWithSlash(date) else null

            // Only image rows have thumbnailImg. relevanceThumbnailUrl is a relative path joined
            // onto the fixed base URL.
            if (thumbnailImg != null) {
                imageLoader.displayImage(
                    "https://articles-cdn.example/articles/ta/" + articleRelatedData.relevanceThumbnailUrl,
                    thumbnailImg!!,
                    options
                )
            }
        }
    }
}
