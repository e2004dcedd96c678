/*
 * Adapts a list of possibly-null articles to a RecyclerView, picking a layout for each entry from
 * its article type and dimming rows whose positions are in a viewed-position list. A null entry
 * maps to the loading view type, and any other entry maps to its own articleType.
 * onCreateViewHolder turns that type into an inflated layout, falling back to an empty view. Every
 * holder is built with the same articles list, delegate and viewed-position list. onBindViewHolder
 * passes each non-null article, the shared image loader and the display options to the holder.
 */
package com.sylanix.apps.tamil.nila.samayal.articles.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.articles.delegates.ArticleHomeDelegate
import com.sylanix.apps.tamil.nila.samayal.articles.models.ArticlesData

class ArticlesHomeAdapter(
    val articles: List<ArticlesData?>,
    val context: Context,
    private val delegate: ArticleHomeDelegate
) : RecyclerView.Adapter<ArticlesViewHolder?>() {
    /**
     * Each holder receives this same list object, so reassigning the var later would leave
     * existing holders with the old list while onBindViewHolder checks the new one.
     */
    private var articleViewedPositionList: List<Int> = ArrayList()
    private val imageLoader: ImageLoader = ImageLoader.getInstance()
    private val config: ImageLoaderConfiguration = ImageLoaderConfiguration.Builder(context).build()
    /**
     * The no_image drawable shows while loading, on failure and for an empty URI, and loaded
     * images are cached both in memory and on disk.
     */
    private val options: DisplayImageOptions = DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.no_image)
        .showImageForEmptyUri(R.drawable.no_image)
        .showImageOnLoading(R.drawable.no_image)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build()
    /**
     * The value 10 sits between article types 9 and 11, so no article may use articleType 10, or
     * it would be inflated as the loading row.
     */
    private val VIEW_LOADING = 10

    init {
        // Initialise the shared image loader only once
        if (!imageLoader.isInited) {
            // Only the first adapter that reaches this line supplies the configuration; the config
            // built by later adapters is never applied.
            imageLoader.init(config)
        }
    }


    override fun getItemViewType(position: Int): Int {
        // A non-null article whose articleType is null throws here. For example, a list of an
        // article of type 3 followed by null yields view types 3 and 10.
        return if (articles[position] == null) VIEW_LOADING else articles[position]!!.articleType!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesViewHolder {

        // Types 6 to 9 share the type6 layout, and type 11 reuses the type4 layout. Any unlisted
        // value, such as 0 or 15, gets the empty view, and the raw viewType is still passed to the
        // holder.
        return if (viewType == 1) {
            val view1 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type1, parent, false)
            ArticlesViewHolder(view1,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 2) {
            val view2 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type2, parent, false)
            ArticlesViewHolder(view2,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 3) {
            val view3 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type3, parent, false)
            ArticlesViewHolder(view3,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 4) {
            val view4 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type4, parent, false)
            ArticlesViewHolder(view4,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 5) {
            val view5 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type5, parent, false)
            ArticlesViewHolder(view5,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 6 || viewType == 7 || viewType == 8 || viewType == 9) {
            val view6 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type6, parent, false)
            ArticlesViewHolder(view6,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == VIEW_LOADING) {
            val loadingMoreView = LayoutInflater.from(context).inflate(R.layout.view_article_listloading, parent, false)
            ArticlesViewHolder(loadingMoreView,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 11) {
            val view4 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type4, parent, false)
            ArticlesViewHolder(view4,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 12) {
            val view12 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type12, parent, false)
            ArticlesViewHolder(view12,viewType, articles, delegate, articleViewedPositionList)
        } else if (viewType == 13) {
            val view13 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type13, parent, false)
            ArticlesViewHolder(view13,viewType, articles, delegate, articleViewedPositionList)
        }
        else if (viewType == 14) {
            val view14 = LayoutInflater.from(context).inflate(R.layout.view_article_home_type14, parent, false)
            ArticlesViewHolder(view14,viewType, articles, delegate, articleViewedPositionList)
        }
        else {
            val emptyView = LayoutInflater.from(context).inflate(R.layout.view_article_empty_view, parent, false)
            ArticlesViewHolder(emptyView,viewType, articles, delegate, articleViewedPositionList)
        }

    }

    override fun onBindViewHolder(holder: ArticlesViewHolder, position: Int) {
        val data = articles[position]
        // Loading placeholders are null, so setData is skipped for them, but the alpha below is
        // still applied.
        if(data!=null) holder.setData(data, context, imageLoader, options, delegate)
        // If position 4 is in the viewed list, the row is drawn at half opacity. The safe call
        // leaves nothing to do when the holder has no layout.
        holder.layout?.alpha = if (articleViewedPositionList.contains(position)) 0.5f else 1f
    }

    override fun getItemCount(): Int {
        // The count includes the null loading placeholders, because each one takes a row.
        return articles.size
    }


}
