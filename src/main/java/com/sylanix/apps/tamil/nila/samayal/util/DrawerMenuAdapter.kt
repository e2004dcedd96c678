/*
 * Supplies the rows of a navigation-drawer list, with fourteen titles paired by index with icon
 * resources, each row inflated from one layout or reused from convertView. getCount follows the
 * title array, so the icon array must keep the same length and order. getItem and getItemId both
 * return the position itself, so the index is the only identity a selected row has.
 */
package com.sylanix.apps.tamil.nila.samayal.util

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.R

class DrawerMenuAdapter(private val layoutInflater: LayoutInflater) : BaseAdapter()
{
    /**
     * Order matters: the position checks in getView and any code acting on an index depend on it,
     * and inserting an entry shifts every later position.
     */
    private val menus = arrayOf("Home", "Categories", "Favourites", "Recently Viewed", "Shopping List", "Ingredients", "Articles", "Mail Us", "Rate Us", "Facebook", "Our Other Apps", "Settings", "Help", "Disclaimer & Policies")
    private val drawables = arrayOf(R.drawable.home, R.drawable.category, R.drawable.favorite_default, R.drawable.recently, R.drawable.shopping, R.drawable.ingredients, R.drawable.article, R.drawable.mail, R.drawable.rateus, R.drawable.facebook, R.drawable.more, R.drawable.settings, R.drawable.help, R.drawable.privacy)

    /**
     * Inflating with a null parent means the layout's root params are not applied against the
     * list.
     */
    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View
    {
        // A recycled convertView may come from a row with a divider or badge, so both are set for
        // every position.
        val result = convertView ?: layoutInflater.inflate(R.layout.fragment_drawer_menu, null)

        result.findViewById<ImageView>(R.id.drawerMenuIcon).setImageResource(drawables[position])
        result.findViewById<TextView>(R.id.drawerMenuTitle).text = menus[position]
        // With the current arrays, dividers show on Categories (1), Articles (6) and Our Other
        // Apps (10).
        if(position == 1 || position == 6 || position == 10)
        {
            result.findViewById<View>(R.id.drawerMenuDivider).visibility = View.VISIBLE
        }
        else
        {
            result.findViewById<View>(R.id.drawerMenuDivider).visibility = View.GONE
        }
        // The drawerMenuNew view shows on Categories (1), Ingredients (5) and Articles (6).
        if(position == 1 || position == 5 || position == 6)
        {
            result.findViewById<View>(R.id.drawerMenuNew).visibility = View.VISIBLE
        }
        else
        {
            result.findViewById<View>(R.id.drawerMenuNew).visibility = View.GONE
        }
        return result
    }

    override fun getItem(position: Int): Any
    {
        return position
    }

    override fun getItemId(position: Int): Long
    {
        return position.toLong()
    }

    override fun getCount(): Int
    {
        return menus.size
    }
}
