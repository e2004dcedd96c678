// Stand-in for the kotlinx.android.synthetic view accessors (Kotlin Android Extensions compiler
// plugin, not available here) for layout activity_articles_home: each property looks its view up
// with Activity.findViewById on every access (no caching).
package kotlinx.android.synthetic.main.activity_articles_home

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.nila.samayal.R

val Activity.article_home_favourites_btn: ImageView
    get() = findViewById(R.id.article_home_favourites_btn)

val Activity.article_home_search_btn: ImageView
    get() = findViewById(R.id.article_home_search_btn)

val Activity.articles_home_list: RecyclerView
    get() = findViewById(R.id.articles_home_list)

val Activity.article_home_loading_layout: RelativeLayout
    get() = findViewById(R.id.article_home_loading_layout)

val Activity.article_home_banner_layout: LinearLayout
    get() = findViewById(R.id.article_home_banner_layout)
