/*
 * Shows a scrolling list of ingredients, where each row pairs an entry of namesTaArray with the
 * entry at the same index in namesEnArray. Tapping a row opens RecipeListActivity with that row's
 * English name, lowercased, as the INGREDIENT extra. onCreate does all the wiring: an optional
 * banner, a side drawer whose menu list uses DrawerMenuAdapter, a category icon, a search field
 * that acts as a button, a drawer toggle button, and an anonymous BaseAdapter over the two arrays.
 * The arrays are fixed when the activity is constructed, so they already exist before onCreate
 * runs. The adapter reads them by position, and the click handler turns a position into an Intent.
 * The DrawerLayout with id drawer is state shared by the drawer menu click handler, the toggle
 * button and onBackPressed, and each of them checks or closes it.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import com.sylanix.apps.tamil.nila.samayal.util.DrawerMenuAdapter

import java.util.Locale

/**
 * Inherits from SamayalActivity. app, showBanner, drawerMenuPressed, categoriesMenuPressed and
 * searchBoxPressed are used below but are not declared in this class, so this class only decides
 * when they are called, not what they do.
 */
class IngredientListActivity : SamayalActivity() {
    /**
     * This read-only property has no backing field. Each access returns the namesTaArray reference
     * itself, not a copy, so a caller that writes into the returned array changes the text of rows
     * bound after that write. Because it is a getter, it can sit above namesTaArray and still
     * never reads that field before the field is initialised.
     */
    val namesTa: Array<String>
        get() = namesTaArray
    /**
     * Built the same way as namesTa, but this array carries more weight. Its size is the adapter's
     * row count, its entries are the adapter's items, and its text becomes the INGREDIENT extra.
     * Changing this array changes both what the list shows and what gets searched.
     */
    val namesEn: Array<String>
        get() = namesEnArray
    /**
     * These are the labels for the first text view of each row, written as escaped Unicode. Index
     * i here must describe the same ingredient as index i in namesEnArray, because getView reads
     * both arrays at the same position. getCount uses namesEn.size, so this array must be at least
     * that long, or getView throws ArrayIndexOutOfBoundsException for the trailing rows. To
     * insert, remove or reorder an entry, make the same change at the same index in namesEnArray.
     */
    private val namesTaArray = arrayOf(
        "\u0b85\u0bb0\u0bbf\u0b9a\u0bbf \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b85\u0bb0\u0bc1\u0b95\u0bae\u0bcd\u0baa\u0bc1\u0bb2\u0bcd",
        "\u0b85\u0bb0\u0bc8 \u0b89\u0bb3\u0bc1\u0ba4\u0bcd\u0ba4\u0bae\u0bcd \u0baa\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0b85\u0b9a\u0bcd\u0b9a\u0bc1 \u0bb5\u0bc6\u0bb2\u0bcd\u0bb2\u0bae\u0bcd",
        "\u0b85\u0baf\u0bbf\u0bb0\u0bc8 \u0bae\u0bc0\u0ba9\u0bcd",
        "\u0b85\u0bb5\u0bb0\u0bc8",
        "\u0b85\u0bb5\u0bb2\u0bcd",
        "\u0b86\u0b9f\u0bcd\u0b9f\u0bc1 \u0bae\u0bc2\u0bb3\u0bc8",
        "\u0b86\u0b9f\u0bcd\u0b9f\u0bc1\u0b95\u0bcd \u0b95\u0bb1\u0bbf",
        "\u0b86\u0b9f\u0bcd\u0b9f\u0bc1\u0b95\u0bcd \u0b95\u0bbe\u0bb2\u0bcd",
        "\u0b86\u0b9f\u0bcd\u0b9f\u0bc1\u0b95\u0bcd \u0b95\u0bc1\u0b9f\u0bb2\u0bcd",
        "\u0b86\u0b9f\u0bcd\u0b9f\u0bc1\u0ba4\u0bcd \u0ba4\u0bb2\u0bc8",
        "\u0b86\u0baa\u0bcd\u0baa\u0bbf\u0bb3\u0bcd",
        "\u0b86\u0bb0\u0b9e\u0bcd\u0b9a\u0bc1 \u0baa\u0bb4\u0bae\u0bcd",
        "\u0b86\u0bb2\u0bbf\u0bb5\u0bcd \u0b8e\u0ba3\u0bcd\u0ba3\u0bc6\u0baf\u0bcd",
        "\u0b87\u0b9e\u0bcd\u0b9a\u0bbf",
        "\u0b87\u0b9f\u0bbf\u0baf\u0bbe\u0baa\u0bcd\u0baa \u0b85\u0b9a\u0bcd\u0b9a\u0bc1",
        "\u0b87\u0b9f\u0bcd\u0bb2\u0bbf \u0b85\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0b87\u0bb1\u0bbe\u0bb2\u0bcd",
        "\u0b87\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc1 \u0b9a\u0bcb\u0bb3\u0bae\u0bcd",
        "\u0b88\u0bb0\u0bb2\u0bcd",
        "\u0b89\u0b9f\u0bc8\u0ba4\u0bcd\u0ba4 \u0b95\u0b9f\u0bb2\u0bc8",
        "\u0b89\u0b9f\u0bc8\u0ba4\u0bcd\u0ba4 \u0bae\u0bc1\u0ba8\u0bcd\u0ba4\u0bbf\u0bb0\u0bbf",
        "\u0b89\u0baa\u0bcd\u0baa\u0bc1",
        "\u0b89\u0bb0\u0bc1\u0bb3\u0bc8",
        "\u0b89\u0bb2\u0bb0\u0bcd \u0ba4\u0bbf\u0bb0\u0bbe\u0b9f\u0bcd\u0b9a\u0bc8",
        "\u0b89\u0bb3\u0bc1\u0ba4\u0bcd\u0ba4\u0bae\u0bcd \u0baa\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0b8e\u0bb2\u0bc1\u0bae\u0bbf\u0b9a\u0bcd\u0b9a\u0bc8",
        "\u0b8e\u0bb2\u0bc1\u0bae\u0bcd\u0baa\u0bbf\u0bb2\u0bcd\u0bb2\u0bbe \u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0ba9\u0bcd",
        "\u0b8e\u0bb2\u0bc1\u0bae\u0bcd\u0baa\u0bbf\u0bb2\u0bcd\u0bb2\u0bbe \u0bae\u0b9f\u0bcd\u0b9f\u0ba9\u0bcd",
        "\u0b8e\u0bb2\u0bc1\u0bae\u0bcd\u0baa\u0bc1 \u0b87\u0bb2\u0bcd\u0bb2\u0bbe\u0ba4 \u0b95\u0bcb\u0bb4\u0bbf \u0b87\u0bb1\u0bc8\u0b9a\u0bcd\u0b9a\u0bbf",
        "\u0b8f\u0bb2\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b8f\u0bb2\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0b90\u0bb8\u0bcd \u0b95\u0b9f\u0bcd\u0b9f\u0bbf",
        "\u0b93\u0b9f\u0bcd\u0bb8\u0bcd",
        "\u0b93\u0bae\u0bae\u0bcd",
        "\u0b95\u0b9a\u0b95\u0b9a\u0bbe",
        "\u0b95\u0b9f\u0bb2\u0bc8 \u0b8e\u0ba3\u0bcd\u0ba3\u0bc6\u0baf\u0bcd",
        "\u0b95\u0b9f\u0bb2\u0bc8 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0b9f\u0bb2\u0bc8\u0baa\u0bcd \u0baa\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0b95\u0b9f\u0bbe\u0bb0\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b95\u0b9f\u0bc1\u0b95\u0bc1",
        "\u0b95\u0b9f\u0bcd\u0b9f\u0bbf \u0bb5\u0bc6\u0bb2\u0bcd\u0bb2\u0bae\u0bcd",
        "\u0b95\u0ba3\u0bb5\u0bbe\u0baf\u0bcd",
        "\u0b95\u0ba3\u0bcd\u0b9f\u0ba8\u0bcd\u0ba4\u0bbf\u0baa\u0bcd\u0baa\u0bbf\u0bb2\u0bbf \u0bb5\u0bc7\u0bb0\u0bcd",
        "\u0b95\u0ba4\u0bcd\u0ba4\u0bbf\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b95\u0bae\u0bcd\u0baa\u0bc1 \u0ba4\u0bbe\u0ba9\u0bbf\u0baf\u0bae\u0bcd",
        "\u0b95\u0bae\u0bcd\u0baa\u0bc1 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0bb0\u0bae\u0bcd \u0bae\u0b9a\u0bbe\u0bb2\u0bbe \u0baa\u0bb5\u0bc1\u0b9f\u0bb0\u0bcd",
        "\u0b95\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1 \u0b8e\u0bb3\u0bcd",
        "\u0b95\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0bc1 \u0b9c\u0bc2\u0bb8\u0bcd",
        "\u0b95\u0bb0\u0bc1\u0bb5\u0b9f\u0b95\u0bae\u0bcd",
        "\u0b95\u0bb0\u0bc1\u0bb5\u0bbe\u0b9f\u0bc1",
        "\u0b95\u0bb0\u0bc1\u0bb5\u0bc7\u0baa\u0bcd\u0baa\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8",
        "\u0b95\u0bb2\u0bcd \u0b89\u0baa\u0bcd\u0baa\u0bc1",
        "\u0b95\u0bb2\u0bcd\u0b95\u0ba3\u0bcd\u0b9f\u0bc1",
        "\u0b95\u0bb1\u0bcd\u0baa\u0bc2\u0bb0\u0bb5\u0bb2\u0bcd\u0bb2\u0bbf \u0b87\u0bb2\u0bc8",
        "\u0b95\u0bb8\u0bcd\u0ba4\u0bc2\u0bb0\u0bbf \u0bae\u0bc7\u0ba4\u0bcd\u0ba4\u0bbf",
        "\u0b95\u0bbe\u0baf\u0bcd\u0ba8\u0bcd\u0ba4 \u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b95\u0bbe\u0bb0\u0b9f\u0bcd",
        "\u0b95\u0bbe\u0bb0\u0baa\u0bcd \u0baa\u0bca\u0b9f\u0bbf \u0bae\u0bc0\u0ba9\u0bcd",
        "\u0b95\u0bbe\u0bb0\u0bbe\u0baa\u0bc2\u0ba8\u0bcd\u0ba4\u0bbf",
        "\u0b95\u0bbe\u0bb0\u0bbe\u0bae\u0ba3\u0bbf",
        "\u0b95\u0bbe\u0bb0\u0bbe\u0bae\u0ba3\u0bbf\u0baa\u0bcd \u0baa\u0baf\u0bb1\u0bc1",
        "\u0b95\u0bbe\u0bb0\u0bcd\u0ba9\u0bcd \u0b83 \u0baa\u0bbf\u0bb3\u0bbe\u0bb0\u0bcd \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0bbe\u0bb2\u0bbf \u0b83 \u0baa\u0bbf\u0bb3\u0bb5\u0bb0\u0bcd",
        "\u0b95\u0bbe\u0bb3\u0bbe\u0ba9\u0bcd",
        "\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bcd\u0baa\u0bc1",
        "\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bcd\u0baa\u0bc1",
        "\u0b95\u0bc1\u0b99\u0bcd\u0b95\u0bc1\u0bae\u0baa\u0bcd \u0baa\u0bc2",
        "\u0b95\u0bc1\u0ba3\u0bcd\u0b9f\u0bc1 \u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b95\u0bc1\u0ba4\u0bbf\u0bb0\u0bc8 \u0bb5\u0bbe\u0bb2\u0bbf \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0bc1\u0ba4\u0bbf\u0bb0\u0bc8\u0bb5\u0bbe\u0bb2\u0bbf \u0b85\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0b95\u0bc7\u0b9a\u0bb0\u0bbf\u0baa\u0bcd \u0baa\u0bb5\u0bc1\u0b9f\u0bb0\u0bcd (\u0b9a\u0bbf\u0bb5\u0baa\u0bcd\u0baa\u0bc1)",
        "\u0b95\u0bc7\u0b9a\u0bb0\u0bbf\u0baa\u0bcd \u0baa\u0bb5\u0bc1\u0b9f\u0bb0\u0bcd (\u0bae\u0b9e\u0bcd\u0b9a\u0bb3\u0bcd)",
        "\u0b95\u0bc7\u0bb4\u0bcd\u0bb5\u0bb0\u0b95\u0bc1 \u0ba4\u0bbe\u0ba9\u0bbf\u0baf\u0bae\u0bcd",
        "\u0b95\u0bc7\u0bb4\u0bcd\u0bb5\u0bb0\u0b95\u0bc1 \u0ba4\u0bbe\u0ba9\u0bbf\u0baf\u0bae\u0bcd",
        "\u0b95\u0bc7\u0bb4\u0bcd\u0bb5\u0bb0\u0b95\u0bc1 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0bc7\u0bb4\u0bcd\u0bb5\u0bb0\u0b95\u0bc1 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0bca\u0ba3\u0bcd\u0b9f\u0bc8\u0b95\u0bcd \u0b95\u0b9f\u0bb2\u0bc8 (\u0bb5\u0bc6\u0bb3\u0bcd\u0bb3\u0bc8)",
        "\u0b95\u0bca\u0ba3\u0bcd\u0b9f\u0bc8\u0b95\u0bcd\u0b95\u0b9f\u0bb2\u0bc8 (\u0b9a\u0bbf\u0bb5\u0baa\u0bcd\u0baa\u0bc1)",
        "\u0b95\u0bca\u0ba4\u0bcd\u0ba4\u0bae\u0bb2\u0bcd\u0bb2\u0bbf",
        "\u0b95\u0bca\u0ba4\u0bcd\u0ba4\u0bb5\u0bb0\u0bc8\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b95\u0bca\u0ba4\u0bcd\u0ba4\u0bbf\u0baf \u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0ba9\u0bcd",
        "\u0b95\u0bca\u0ba4\u0bcd\u0ba4\u0bc1\u0bae\u0bb2\u0bcd\u0bb2\u0bbf",
        "\u0b95\u0bca\u0baa\u0bcd\u0baa\u0bb0\u0bc8 \u0ba4\u0bc7\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b95\u0bca\u0baf\u0bcd\u0baf\u0bbe\u0baa\u0bcd \u0baa\u0bb4\u0bae\u0bcd",
        "\u0b95\u0bca\u0bb4\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0b95\u0bca\u0bb3\u0bcd\u0bb3\u0bc1",
        "\u0b95\u0bcb\u0b95\u0bcb \u0baa\u0bca\u0b9f\u0bbf",
        "\u0b95\u0bcb\u0ba4\u0bc1\u0bae\u0bc8 \u0ba4\u0bbe\u0ba9\u0bbf\u0baf\u0bae\u0bcd",
        "\u0b95\u0bcb\u0ba4\u0bc1\u0bae\u0bc8 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b95\u0bcb\u0bb4\u0bbf \u0b87\u0bb1\u0bc8\u0b9a\u0bcd\u0b9a\u0bbf",
        "\u0b95\u0bcb\u0bb8\u0bcd",
        "\u0b9a\u0ba4\u0b95\u0bc1\u0baa\u0bcd\u0baa\u0bc8",
        "\u0b9a\u0baa\u0bcd\u0baa\u0bcb\u0b9f\u0bcd\u0b9f\u0bbe",
        "\u0b9a\u0bae\u0bc8\u0baf\u0bb2\u0bcd \u0b9a\u0bcb\u0b9f\u0bbe",
        "\u0b9a\u0bb0\u0bcd\u0b95\u0bcd\u0b95\u0bb0\u0bc8",
        "\u0b9a\u0bb5\u0bcd \u0b9a\u0bb5\u0bcd",
        "\u0b9a\u0bbe\u0baa\u0bcd\u0bb8\u0bcd \u0bae\u0b9f\u0bcd\u0b9f\u0ba9\u0bcd",
        "\u0b9a\u0bbe\u0bae\u0bc8 \u0b85\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0b9a\u0bbe\u0bae\u0bc8 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b9a\u0bbe\u0bae\u0bcd\u0baa\u0bbe\u0bb0\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0b9a\u0bbe\u0bae\u0bcd\u0baa\u0bbe\u0bb0\u0bcd \u0bb5\u0bc6\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bae\u0bcd",
        "\u0b9a\u0bbe\u0bb8\u0bcd",
        "\u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0ba9\u0bcd",
        "\u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0ba9\u0bcd \u0b95\u0bbf\u0baf\u0bc2\u0baa\u0bcd",
        "\u0b9a\u0bbf\u0bb5\u0baa\u0bcd\u0baa\u0bc1 \u0b85\u0bb0\u0bbf\u0b9a\u0bbf \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b9a\u0bbf\u0bb5\u0baa\u0bcd\u0baa\u0bc1 \u0b95\u0bca\u0b9f\u0bc8\u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd",
        "\u0b9a\u0bbf\u0bb1\u0bc1\u0b95\u0bc0\u0bb0\u0bc8",
        "\u0b9a\u0bbf\u0ba9\u0bcd\u0ba9 \u0bb5\u0bc6\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bae\u0bcd",
        "\u0b9a\u0bc0\u0ba4\u0bbe\u0baa\u0bcd \u0baa\u0bb4\u0bae\u0bcd",
        "\u0b9a\u0bc0\u0bb0\u0b95\u0bae\u0bcd",
        "\u0b9a\u0bc1\u0b95\u0bcd\u0b95\u0bc1",
        "\u0b9a\u0bc1\u0ba4\u0bcd\u0ba4\u0bbf\u0b95\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f \u0b8e\u0ba3\u0bcd\u0ba3\u0bc6\u0baf\u0bcd",
        "\u0b9a\u0bc1\u0bb1\u0bbe \u0bae\u0bc0\u0ba9\u0bcd",
        "\u0b9a\u0bc6\u0bb2\u0bb0\u0bbf \u0b87\u0bb2\u0bc8",
        "\u0b9a\u0bc6\u0bb2\u0bb0\u0bbf\u0ba4\u0bcd \u0ba4\u0ba3\u0bcd\u0b9f\u0bc1",
        "\u0b9a\u0bc7\u0baa\u0bcd\u0baa\u0b99\u0bcd\u0b95\u0bbf\u0bb4\u0b99\u0bcd\u0b95\u0bc1",
        "\u0b9a\u0bc7\u0bae\u0bbf\u0baf\u0bbe",
        "\u0b9a\u0bc7\u0ba9\u0bc8\u0b95\u0bcd \u0b95\u0bbf\u0bb4\u0b99\u0bcd\u0b95\u0bc1",
        "\u0b9a\u0bcb\u0bae\u0bcd\u0baa\u0bc1",
        "\u0b9a\u0bcb\u0baf\u0bbe \u0b9a\u0bbe\u0bb8\u0bcd",
        "\u0b9a\u0bcb\u0bb3 \u0b95\u0ba4\u0bbf\u0bb0\u0bcd",
        "\u0b9a\u0bcb\u0bb3 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0b9a\u0bcb\u0bb3\u0bae\u0bcd \u0ba4\u0bbe\u0ba9\u0bbf\u0baf\u0bae\u0bcd",
        "\u0b9f\u0bbe\u0bb2\u0bcd\u0b9f\u0bbe / \u0bb5\u0ba9\u0bb8\u0bcd\u0baa\u0ba4\u0bbf",
        "\u0ba4\u0b95\u0bcd\u0b95\u0bbe\u0bb3\u0bbf",
        "\u0ba4\u0ba3\u0bcd\u0ba3\u0bc0\u0bb0\u0bcd",
        "\u0ba4\u0baf\u0bbf\u0bb0\u0bcd",
        "\u0ba4\u0bb0\u0bcd\u0baa\u0bc2\u0b9a\u0ba3\u0bbf",
        "\u0ba4\u0bbf\u0ba3\u0bc8 \u0ba4\u0bbe\u0ba9\u0bbf\u0baf\u0bae\u0bcd",
        "\u0ba4\u0bbf\u0ba3\u0bc8 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0ba4\u0bbf\u0bb0\u0bbe\u0b9f\u0bcd\u0b9a\u0bc8 (\u0b9a\u0bbf\u0bb5\u0baa\u0bcd\u0baa\u0bc1)",
        "\u0ba4\u0bbf\u0bb0\u0bbe\u0b9f\u0bcd\u0b9a\u0bc8 (\u0baa\u0b9a\u0bcd\u0b9a\u0bc8)",
        "\u0ba4\u0bbf\u0bb0\u0bbe\u0b9f\u0bcd\u0b9a\u0bc8 (\u0bb5\u0bbf\u0ba4\u0bc8 \u0b87\u0bb2\u0bcd\u0bb2\u0bbe\u0ba4\u0ba4\u0bc1)",
        "\u0ba4\u0bc1\u0bb5\u0bb0\u0bae\u0bcd \u0baa\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0ba4\u0bc1\u0bb3\u0b9a\u0bbf",
        "\u0ba4\u0bc1\u0bb3\u0b9a\u0bbf \u0bb5\u0bbf\u0ba4\u0bc8",
        "\u0ba4\u0bc7\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0ba4\u0bc7\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd \u0baa\u0bbe\u0bb2\u0bcd",
        "\u0ba4\u0bc7\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd \u0baa\u0bc2",
        "\u0ba4\u0bc7\u0ba9\u0bcd",
        "\u0ba4\u0bca\u0b9f\u0bc8 \u0b95\u0bb1\u0bbf",
        "\u0ba4\u0bcb\u0b9e\u0bcd\u0b9a\u0bb2\u0bcd",
        "\u0ba8\u0bb2\u0bcd\u0bb2\u0bc6\u0ba3\u0bcd\u0ba3\u0bc6\u0baf\u0bcd",
        "\u0ba8\u0bbe\u0bb0\u0bcd\u0ba4\u0bcd\u0ba4\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0ba8\u0bc2\u0bb2\u0bcd \u0b95\u0bcb\u0bb2\u0bcd",
        "\u0ba8\u0bc6\u0ba4\u0bcd\u0ba4\u0bbf\u0bb2\u0bbf \u0bae\u0bc0\u0ba9\u0bcd",
        "\u0ba8\u0bc6\u0baf\u0bcd",
        "\u0ba8\u0bc6\u0bb2\u0bcd\u0bb2\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0b9a\u0bb2\u0bc8\u0b95\u0bcd \u0b95\u0bc0\u0bb0\u0bc8",
        "\u0baa\u0b9a\u0bcd\u0b9a\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0baa\u0b9a\u0bcd\u0b9a\u0bb0\u0bbf\u0b9a\u0bbf \u0ba8\u0bca\u0baf\u0bcd",
        "\u0baa\u0b9a\u0bcd\u0b9a\u0bc8 \u0b95\u0bca\u0b9f\u0bc8\u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0b9a\u0bcd\u0b9a\u0bc8 \u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0b9a\u0bcd\u0b9a\u0bc8\u0baa\u0bcd \u0baa\u0b9f\u0bcd\u0b9f\u0bbe\u0ba3\u0bbf",
        "\u0baa\u0b9f\u0bcd\u0b9f\u0ba9\u0bcd \u0b95\u0bbe\u0bb3\u0bbe\u0ba9\u0bcd",
        "\u0baa\u0b9f\u0bcd\u0b9f\u0bbe\u0ba3\u0bbf",
        "\u0baa\u0b9f\u0bcd\u0b9f\u0bbe\u0ba3\u0bbf",
        "\u0baa\u0b9f\u0bcd\u0b9f\u0bc8",
        "\u0baa\u0baa\u0bcd\u0baa\u0bbe\u0bb3\u0bbf",
        "\u0baa\u0bb0\u0bcd\u0b95\u0bb0\u0bcd \u0baa\u0ba9\u0bcd",
        "\u0baa\u0bb2\u0bbe\u0baa\u0bcd\u0baa\u0bb4 \u0b9a\u0bc1\u0bb3\u0bc8\u0b95\u0bb3\u0bcd",
        "\u0baa\u0bb1\u0b99\u0bcd\u0b95\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0ba9\u0b99\u0bcd\u0b95\u0bb1\u0bcd\u0b95\u0ba3\u0bcd\u0b9f\u0bc1",
        "\u0baa\u0ba9\u0bbf\u0bb5\u0bb0\u0b95\u0bc1 \u0b85\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0baa\u0ba9\u0bbf\u0bb5\u0bb0\u0b95\u0bc1 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0baa\u0ba9\u0bc0\u0bb0\u0bcd",
        "\u0baa\u0ba9\u0bc8 \u0bb5\u0bc6\u0bb2\u0bcd\u0bb2\u0bae\u0bcd",
        "\u0baa\u0bbe\u0b95\u0bb1\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0bbe\u0b9a\u0bbf\u0baa\u0bcd \u0baa\u0baf\u0bbf\u0bb1\u0bc1",
        "\u0baa\u0bbe\u0b9a\u0bbf\u0baa\u0bcd \u0baa\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0baa\u0bbe\u0ba4\u0bbe\u0bae\u0bcd \u0baa\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc1",
        "\u0baa\u0bbe\u0bb0\u0bcd\u0bb2\u0bbf",
        "\u0baa\u0bbe\u0bb2\u0bbe\u0b9f\u0bc8\u0b95\u0bcd \u0b95\u0b9f\u0bcd\u0b9f\u0bbf (\u0b9a\u0bc0\u0bb8\u0bcd)",
        "\u0baa\u0bbe\u0bb2\u0bcd",
        "\u0baa\u0bbe\u0bb2\u0bcd \u0baa\u0bb5\u0bc1\u0b9f\u0bb0\u0bcd",
        "\u0baa\u0bbe\u0ba9\u0bcd\u0b9a\u0bbf \u0bb0\u0bb5\u0bc8",
        "\u0baa\u0bbe\u0bb8\u0bcd\u0bae\u0ba4\u0bbf \u0b85\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0baa\u0bbf\u0b9e\u0bcd\u0b9a\u0bc1 \u0b95\u0bca\u0ba4\u0bcd\u0ba4\u0bb5\u0bb0\u0bc8\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0bbf\u0bb0\u0ba3\u0bcd\u0b9f\u0bc8",
        "\u0baa\u0bbf\u0bb0\u0bbf\u0b9e\u0bcd\u0b9a\u0bc1 \u0b87\u0bb2\u0bc8",
        "\u0baa\u0bbf\u0bb0\u0bc6\u0b9f\u0bcd \u0b95\u0bbf\u0bb0\u0bae\u0bcd\u0bb8\u0bcd",
        "\u0baa\u0bc0\u0b9f\u0bcd\u0bb0\u0bc2\u0b9f\u0bcd",
        "\u0baa\u0bc0\u0ba9\u0bcd\u0bb8\u0bcd",
        "\u0baa\u0bc1\u0ba4\u0bbf\u0baf \u0b86\u0b9f\u0bcd\u0b9f\u0bbf\u0ba9\u0bcd \u0b87\u0bb1\u0bc8\u0b9a\u0bcd\u0b9a\u0bbf",
        "\u0baa\u0bc1\u0ba4\u0bbf\u0ba9\u0bbe",
        "\u0baa\u0bc1\u0bb3\u0bbf",
        "\u0baa\u0bc2\u0b9a\u0ba3\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0bc2\u0ba3\u0bcd\u0b9f\u0bc1",
        "\u0baa\u0bc6\u0b99\u0bcd\u0b95\u0bb3\u0bc2\u0bb0\u0bcd \u0b95\u0ba4\u0bcd\u0ba4\u0bbf\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0baa\u0bc6\u0bb0\u0bbf\u0baf \u0ba8\u0ba3\u0bcd\u0b9f\u0bc1",
        "\u0baa\u0bc6\u0bb0\u0bbf\u0baf \u0bb5\u0bc6\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bae\u0bcd",
        "\u0baa\u0bc6\u0bb0\u0bc1\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bae\u0bcd (\u0b95\u0b9f\u0bcd\u0b9f\u0bbf\u0baf\u0bbe\u0ba9\u0ba4\u0bc1)",
        "\u0baa\u0bc6\u0bb0\u0bc1\u0b9e\u0bcd\u0b9a\u0bc0\u0bb0\u0b95\u0bae\u0bcd",
        "\u0baa\u0bc7\u0baa\u0bbf \u0b89\u0bb0\u0bc1\u0bb3\u0bc8\u0b95\u0bcd \u0b95\u0bbf\u0bb4\u0b99\u0bcd\u0b95\u0bc1",
        "\u0baa\u0bc7\u0bb0\u0bbf\u0b9a\u0bcd\u0b9a\u0bae\u0bcd \u0baa\u0bb4\u0bae\u0bcd",
        "\u0baa\u0bc8\u0ba9\u0bbe\u0baa\u0bcd\u0baa\u0bbf\u0bb3\u0bcd",
        "\u0baa\u0bc8\u0ba9\u0bbe\u0baa\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0b8e\u0b9a\u0ba9\u0bcd\u0bb8\u0bcd",
        "\u0baa\u0bca\u0b9f\u0bbf\u0baa\u0bcd \u0baa\u0bc6\u0bb0\u0bc1\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bae\u0bcd",
        "\u0baa\u0bca\u0b9f\u0bcd\u0b9f\u0bc1\u0b95\u0bcd \u0b95\u0b9f\u0bb2\u0bc8",
        "\u0baa\u0bca\u0ba9\u0bcd\u0ba9\u0bbe\u0b99\u0bcd\u0b95\u0ba3\u0bcd\u0ba3\u0bbf\u0b95\u0bcd \u0b95\u0bc0\u0bb0\u0bc8",
        "\u0bae\u0b95\u0bcd\u0b95\u0bbe\u0b9a\u0bcd \u0b9a\u0bcb\u0bb3\u0bae\u0bcd",
        "\u0bae\u0b9e\u0bcd\u0b9a\u0bb3\u0bcd \u0b95\u0bca\u0b9f\u0bc8\u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd",
        "\u0bae\u0b9e\u0bcd\u0b9a\u0bb3\u0bcd \u0ba4\u0bc2\u0bb3\u0bcd",
        "\u0bae\u0b9f\u0bcd\u0b9f\u0ba9\u0bcd",
        "\u0bae\u0b9f\u0bcd\u0b9f\u0ba9\u0bcd \u0b95\u0bc8\u0bae\u0bbe",
        "\u0bae\u0b9f\u0bcd\u0b9f\u0ba9\u0bcd \u0b95\u0bca\u0ba4\u0bcd\u0ba4\u0bc1\u0b95\u0bcd\u0b95\u0bb1\u0bbf",
        "\u0bae\u0bb0\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf \u0bae\u0bca\u0b95\u0bcd\u0b95\u0bc1",
        "\u0bae\u0bb2\u0bcd\u0bb2\u0bbf \u0b85\u0bb2\u0bcd\u0bb2\u0ba4\u0bc1 \u0ba4\u0ba9\u0bbf\u0baf\u0bbe \u0bb5\u0bbf\u0ba4\u0bc8",
        "\u0bae\u0bb2\u0bcd\u0bb2\u0bbf\u0baa\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0bae\u0bbe\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0bae\u0bbe\u0ba4\u0bc1\u0bb3\u0bc8",
        "\u0bae\u0bbe\u0bae\u0bcd\u0baa\u0bb4\u0bae\u0bcd",
        "\u0bae\u0bbe\u0bb0\u0bcd\u0baa\u0bc1 \u0b8e\u0bb2\u0bc1\u0bae\u0bcd\u0baa\u0bc1\u0b95\u0bb3\u0bcd",
        "\u0bae\u0bbf\u0bb3\u0b95\u0bbe\u0baf\u0bcd\u0baa\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0bae\u0bbf\u0bb3\u0b95\u0bc1",
        "\u0bae\u0bc0\u0ba9\u0bcd",
        "\u0bae\u0bc1\u0b9f\u0b95\u0bcd\u0b95\u0ba4\u0bcd\u0ba4\u0bbe\u0ba9\u0bcd \u0b87\u0bb2\u0bc8",
        "\u0bae\u0bc1\u0b9f\u0bcd\u0b9f\u0bc8 (\u0bb5\u0bc7\u0b95\u0bb5\u0bc8\u0b95\u0bcd\u0b95\u0bbe\u0ba4\u0ba4\u0bc1)",
        "\u0bae\u0bc1\u0b9f\u0bcd\u0b9f\u0bc8 (\u0bb5\u0bc7\u0b95\u0bb5\u0bc8\u0ba4\u0bcd\u0ba4\u0ba4\u0bc1)",
        "\u0bae\u0bc1\u0ba8\u0bcd\u0ba4\u0bbf\u0bb0\u0bbf (\u0bae\u0bc1\u0bb4\u0bc1\u0bb5\u0ba4\u0bc1\u0bae\u0bcd)",
        "\u0bae\u0bc1\u0bb0\u0bc1\u0b99\u0bcd\u0b95\u0bc8\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0bae\u0bc1\u0bb3\u0bc8\u0b95\u0b9f\u0bcd\u0b9f\u0bbf\u0baf \u0b95\u0bae\u0bcd\u0baa\u0bc1",
        "\u0bae\u0bc1\u0bb3\u0bc8\u0b95\u0b9f\u0bcd\u0b9f\u0bbf\u0baf \u0baa\u0baf\u0bbf\u0bb1\u0bc1",
        "\u0bae\u0bc1\u0bb3\u0bc8\u0bb5\u0bbf\u0b9f\u0bcd\u0b9f \u0bb0\u0bbe\u0b95\u0bbf",
        "\u0bae\u0bc1\u0bb3\u0bcd \u0ba8\u0bc0\u0b95\u0bcd\u0b95\u0bbf\u0baf \u0bae\u0bc0\u0ba9\u0bcd",
        "\u0bae\u0bc1\u0bb3\u0bcd\u0bb3\u0b99\u0bcd\u0b95\u0bbf",
        "\u0bae\u0bc1\u0bb3\u0bcd\u0bb3\u0b99\u0bcd\u0b95\u0bbf",
        "\u0bae\u0bc8\u0ba4\u0bbe \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0bae\u0bca\u0b9a\u0bcd\u0b9a\u0bc8",
        "\u0bae\u0bca\u0b9a\u0bcd\u0b9a\u0bc8\u0b95\u0bcd \u0b95\u0bca\u0b9f\u0bcd\u0b9f\u0bc8",
        "\u0bae\u0bcb\u0bb0\u0bcd",
        "\u0bb0\u0b9a\u0baa\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0bb0\u0bb5\u0bc8 (\u0bb5\u0bb1\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba4\u0ba4\u0bc1)",
        "\u0bb0\u0bb5\u0bc8 (\u0bb5\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4\u0ba4\u0bc1)",
        "\u0bb0\u0bca\u0b9f\u0bcd\u0b9f\u0bbf",
        "\u0bb0\u0bcb\u0bb8\u0bcd \u0b8e\u0bb8\u0bcd\u0b9a\u0bc6\u0ba9\u0bcd\u0bb8\u0bcd",
        "\u0bb2\u0bb5\u0b99\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0bc8",
        "\u0bb5\u0b9e\u0bcd\u0b9a\u0bbf\u0bb0\u0bae\u0bcd \u0bae\u0bc0\u0ba9\u0bcd",
        "\u0bb5\u0bb0\u0b95\u0bc1 \u0b85\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0bb5\u0bb0\u0b95\u0bc1 \u0bae\u0bbe\u0bb5\u0bc1",
        "\u0bb5\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4 \u0bb5\u0bc7\u0bb0\u0bcd\u0b95\u0b9f\u0bb2\u0bc8",
        "\u0bb5\u0bbe\u0b99\u0bcd\u0b95\u0bbf\u0baa\u0bbe\u0ba4\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0bb5\u0bbe\u0bb2\u0bcd\u0ba8\u0b9f\u0bcd (\u0b85\u0b95\u0bcd\u0bb0\u0bc2\u0b9f\u0bcd)",
        "\u0bb5\u0bbe\u0bb4\u0bc8\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0bb5\u0bbe\u0bb4\u0bc8\u0ba4\u0bcd \u0ba4\u0ba3\u0bcd\u0b9f\u0bc1",
        "\u0bb5\u0bbe\u0bb4\u0bc8\u0baa\u0bcd \u0baa\u0bb2\u0bae\u0bcd",
        "\u0bb5\u0bbe\u0bb4\u0bc8\u0baa\u0bcd \u0baa\u0bc2",
        "\u0bb5\u0bbf\u0baa\u0bcd\u0baa\u0bbf\u0b99\u0bcd \u0b95\u0bcd\u0bb0\u0bc0\u0bae\u0bcd",
        "\u0bb5\u0bbf\u0bb0\u0bb2\u0bbf \u0bae\u0b9e\u0bcd\u0b9a\u0bb3\u0bcd",
        "\u0bb5\u0bbf\u0ba9\u0bbf\u0b95\u0bb0\u0bcd",
        "\u0bb5\u0bc6\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0ba4\u0bcd \u0ba4\u0bb4\u0bc8",
        "\u0bb5\u0bc6\u0b99\u0bcd\u0b95\u0bbe\u0baf\u0bae\u0bcd",
        "\u0bb5\u0bc6\u0ba3\u0bcd\u0ba3\u0bbf\u0bb2\u0bbe \u0b8e\u0bb8\u0bcd\u0b9a\u0bc6\u0ba9\u0bcd\u0bb8\u0bcd",
        "\u0bb5\u0bc6\u0ba3\u0bcd\u0ba3\u0bc6\u0baf\u0bcd",
        "\u0bb5\u0bc6\u0ba8\u0bcd\u0ba4\u0baf\u0b95\u0bcd \u0b95\u0bc0\u0bb0\u0bc8",
        "\u0bb5\u0bc6\u0ba8\u0bcd\u0ba4\u0baf\u0bae\u0bcd",
        "\u0bb5\u0bc6\u0bb2\u0bcd\u0bb2\u0baa\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0bb5\u0bc6\u0bb3\u0bcd\u0bb3\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd",
        "\u0bb5\u0bc6\u0bb3\u0bcd\u0bb3\u0bc8 \u0b8e\u0bb3\u0bcd",
        "\u0bb5\u0bc6\u0bb3\u0bcd\u0bb3\u0bc8 \u0bae\u0bbf\u0bb3\u0b95\u0bc1\u0baa\u0bcd \u0baa\u0bca\u0b9f\u0bbf",
        "\u0bb5\u0bc6\u0b9c\u0bbf\u0b9f\u0baa\u0bbf\u0bb3\u0bcd \u0bb8\u0bcd\u0b9f\u0bbe\u0b95\u0bcd",
        "\u0bb5\u0bc7\u0baa\u0bcd\u0baa\u0bae\u0bcd \u0baa\u0bc2",
        "\u0bb5\u0bc7\u0bb0\u0bcd\u0b95\u0b9f\u0bb2\u0bc8",
        "\u0b9c\u0bb5\u0bcd\u0bb5\u0bb0\u0bbf\u0b9a\u0bbf",
        "\u0b9c\u0bbe\u0ba4\u0bbf\u0b95\u0bcd\u0b95\u0bbe\u0baf\u0bcd"
    )
    /**
     * These English names are paired by index with namesTaArray. Each one is both displayed and,
     * once lowercased, sent to RecipeListActivity, so the spelling here is exactly the search term
     * that activity receives. Some entries repeat: "Clove", "Ragi flour", "Peas", "Radish",
     * "Beans", "Coriander" and "Corn flour" each appear twice. Others differ only in case, such as
     * "Jaggery"/"jaggery" and "small onion"/"Small Onion". Rows like these send identical
     * INGREDIENT values even though their first-line labels may differ.
     */
    private val namesEnArray = arrayOf(
        "Rice flour",
        "Scutch grass",
        "Half urad dal",
        "Jaggery",
        "Loach Fish",
        "Avaraikkaai",
        "Flakes",
        "goat Brain",
        "Goat curry",
        "Goat leg",
        "Sheep intestine",
        "Sheep's head",
        "Apple",
        "Orange fruit",
        "Olive oil",
        "Ginger",
        "Idiyappam print",
        "Idli rice",
        "Shrimp",
        "Sweet corn",
        "Liver",
        "Broken nuts",
        "Broken cashews",
        "Salt",
        "Potato",
        "dry grapes",
        "Urad dal",
        "Lemon",
        "Boneless chicken",
        "Boneless mutton",
        "Bone-free chicken",
        "Cardamom",
        "Cardamom powder",
        "Ice cube",
        "Oatmeal",
        "Basil",
        "Kasakasa",
        "Groundnut oil",
        "Chickpea flour",
        "Bengal gram",
        "Kadarangaai",
        "Mustard",
        "jaggery",
        "PASS",
        "kandanthippili root",
        "Eggplant",
        "Cereal rye",
        "Rye flour",
        "Garam masala powder",
        "Black sesame",
        "Sugarcane Juice",
        "Karuvatakam",
        "Dried fish",
        "Curry leaves",
        "crystal Salt",
        "Kalkantu",
        "Karpuravalli leaf",
        "Kasthuri meththi",
        "Dried chilli",
        "Carrot",
        "Basic flavored fish",
        "Karapoonthi snacks",
        "Cowpea",
        "Karamani lentils",
        "Corn flour",
        "Kali Flower",
        "Mushroom",
        "Clove",
        "Clove",
        "Saffron",
        "Chili stew",
        "Barnyard millet flour",
        "Barnyard millet",
        "Red Kesarip powder",
        "Yellow kesarip powder",
        "Grain sorghum",
        "Ragi",
        "Ragi flour",
        "Ragi flour",
        "Chickpea (White)",
        "Chickpea (red)",
        "Coriander",
        "Koththavarangaai",
        "chicken pieces",
        "Coriander",
        "Dried coconut",
        "Koyya fruit",
        "Fat",
        "Horse Gram",
        "Cocoa powder",
        "Wheat grain",
        "Wheat flour",
        "Poultry meat",
        "Cabbage",
        "Sathakkuppai",
        "Sapota",
        "baking soda",
        "sugar",
        "Chauv chauv",
        "Mutton chops",
        "Little Millet",
        "Little Millet flour",
        "Sambar powder",
        "small onion",
        "8 - 9 Sauce",
        "Chicken",
        "Chicken Cube",
        "Red rice flour",
        "Red capsicum",
        "Small Spinach",
        "Small Onion",
        "Citap fruit",
        "Cumin",
        "Dried Ginger",
        "Refined oil",
        "shark",
        "Celery leaf",
        "Celery steam",
        "Colocasia",
        "Vermicelli",
        "Elephant foot yam",
        "Anise",
        "Soya sauce",
        "Corn ear",
        "Corn flour",
        "Corn grain",
        "Dalda/Vanaspathi",
        "Tomato",
        "Water",
        "Curd",
        "watermelon",
        "Foxtail millet",
        "Foxtail millet flour",
        "Grapes (red)",
        "Grapes (green)",
        "Grapes (without seeds)",
        "Toor dal",
        "Tulsi",
        "Basil seed",
        "Coconut",
        "coconut milk",
        "Coconut flower",
        "Honey",
        "Thigh meat",
        "Thonjal",
        "Sesame oil",
        "Naarththangaai",
        "Nool Kol",
        "Anchovy Fish",
        "Ghee",
        "Gooseberry",
        "Pasalai spinach",
        "Raw rice",
        "Raw rice, Noi",
        "green capsicum",
        "green chilly",
        "Green Peas",
        "Button mushrooms",
        "Peas",
        "Peas",
        "Bar",
        "Papaya",
        "Burger buns",
        "Jack pieses",
        "Parangikkaai",
        "panangarkandu",
        "proso millet",
        "proso millet flour",
        "Panneer",
        "Jaggery",
        "Bitter gourd",
        "Moong beans",
        "Moong dal",
        "Almond",
        "Barley",
        "cheese",
        "Milk",
        "Milk powder",
        "Pansy semolina",
        "Basmati rice",
        "Young koththavarangaai",
        "Pirantai",
        "Brinj leaf",
        "Bread Crumbs",
        "Beetroot",
        "Beans",
        "Fresh goat meat",
        "Mint",
        "Tamarind",
        "pumpkin",
        "Garlic",
        "Banglore Eggplant",
        "Great crab",
        "Large Onion",
        "Asafoetida (lump)",
        "Fennel",
        "Baby Potato",
        "Dates",
        "Pineapple",
        "Pineapple Essence",
        "Asafoetida powdered",
        "pottuk kadalai",
        "Ponnanganni Spinach",
        "Maize",
        "yellow capsicum",
        "turmeric powder",
        "Mutton",
        "Mutton kaima",
        "Mutton koththukkari",
        "Marathi mokku",
        "Coriander or coriander seeds",
        "Dhaniya powder",
        "Mango",
        "Pomegranate",
        "Mango Fruit",
        "Chest bones",
        "Chilli powder",
        "Pepper",
        "Fish",
        "Paralyze leaf",
        "Eggs (uncooked)",
        "Eggs (boiled)",
        "Cashew",
        "Drumstick",
        "Rye Sprouts",
        "Sprouted Pulses",
        "Sprouted Ragi",
        "Pin removing fish",
        "Radish",
        "Radish",
        "Maida flour",
        "Beans",
        "Moccaik nut",
        "Butter milk",
        "Rasap powder",
        "semolina",
        "Semolina (Fried)",
        "Bread",
        "Rose Essence",
        "Cinnamon",
        "Salmon fish",
        "Millet Rice",
        "Millet Rice flour",
        "Roasted peanuts",
        "Vangipath powder",
        "Walnut (walnuts)",
        "Vaalaikkaai",
        "Banana stem",
        "Banana",
        "Banana flower",
        "Vippin Cream",
        "virali turmeric",
        "Vinegar",
        "Green onions",
        "Onion",
        "Venilla Essence",
        "Butter",
        "Fenugreek Spinach",
        "Fenugreek",
        "Jaggery Powder",
        "Cucumber",
        "White Sesame",
        "White pepper powder",
        "Vegetable stock",
        "Neem flower",
        "Peanuts",
        "Sago",
        "Nutmeg"
    )

    /**
     * Order matters in this method. setContentView must run before any findViewById, or every
     * lookup returns null and the non-null calls below throw. After that, each block only attaches
     * an adapter or a listener, so the blocks could be reordered. Nothing is loaded in the
     * background, because both name arrays are ready as soon as the activity object exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every R.id looked up below must be part of activity_ingredient_list or a layout it
        // includes. Otherwise findViewById returns null and the following call fails with a
        // NullPointerException.
        setContentView(R.layout.activity_ingredient_list)
        // The banner is requested only when app.adsRemoved is false. When it is true, the
        // ingredtient_list_ad_banner container is left exactly as inflated. The id's spelling is
        // whatever the layout declares, since R.id names are generated from it.
        if (!app.adsRemoved) {
            val layout = findViewById<LinearLayout>(R.id.ingredtient_list_ad_banner)
            showBanner(this, layout)
        }
        // This is the drawer's menu list. DrawerMenuAdapter receives this activity's
        // LayoutInflater so it can build its rows.
        val lv: ListView = findViewById(R.id.mainListViewNav)
        lv.adapter = DrawerMenuAdapter(getLayoutInflater())
        // This looks up mainListViewNav again instead of reusing lv, but both refer to the same
        // ListView. A tap passes only the row position to drawerMenuPressed, then closes every
        // open drawer. As a result, the drawer ends up shut after drawerMenuPressed returns,
        // whatever that call did, as long as it does not throw.
        findViewById<ListView>(R.id.mainListViewNav).onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                drawerMenuPressed(position)
                findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            }
        // The clicked view is ignored, and any click on the searchCategory icon ends in
        // categoriesMenuPressed.
        findViewById<ImageView>(R.id.searchCategory).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    categoriesMenuPressed()
                }
            }
        )
        // TYPE_NULL gives the field no text input type, so tapping it does not bring up the soft
        // keyboard for typing. The field then works as a tappable box whose click goes to
        // searchBoxPressed, while its own text stays whatever the layout put there.
        findViewById<EditText>(R.id.searchEditText).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.searchEditText).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    searchBoxPressed()
                }
            }
        )
        // This toggles the side drawer. If the left drawer is open, closeDrawers shuts it, along
        // with any other open drawer. Otherwise openDrawer(Gravity.LEFT) opens the drawer attached
        // to the physical left edge. Gravity.LEFT is an absolute side, not START, so it names the
        // left edge in every layout direction. The same test appears in onBackPressed, so both
        // paths agree on what counts as open.
        findViewById<ImageView>(R.id.searchNavBtn).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
                        findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
                    } else {
                        findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
                    }
                }
            }
        )
        (findViewById<ListView>(R.id.ingredientsList)).adapter = object : BaseAdapter() {
            // Builds one row. If the ListView offers a recycled row, convertView is reused;
            // otherwise fragment_ingredient_list is inflated. Both text views are then rewritten
            // for this position. Writing both texts on every call is what makes recycling work,
            // since a reused row would otherwise keep the previous ingredient's names. For
            // example, a view first bound at position 0 shows namesTa[0] and "Rice flour". If that
            // view is recycled for position 12, both lines are replaced with namesTa[12] and
            // "Apple".
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val finalView = convertView ?: layoutInflater.inflate(
                    R.layout.fragment_ingredient_list, null
                )
                // The views are found by id on every bind, with no cached holder. Both ids must
                // exist in fragment_ingredient_list, because a null from findViewById would make
                // the text assignment throw.
                val tatext = finalView.findViewById<TextView>(R.id.ingredientTaText)
                // This is the line that relies on the two arrays being paired by index: the same
                // position indexes namesTa here and namesEn two lines below.
                tatext.text = namesTa[position]
                val entext = finalView.findViewById<TextView>(R.id.ingredientEnText)
                entext.text = namesEn[position]
                return finalView
            }

            // The item for a position is the English name, not the escaped label. Nothing in this
            // class calls getItem; the click handler indexes namesEn directly, so changing getItem
            // alone does not change what gets searched.
            override fun getItem(position: Int): Any {
                return namesEn.get(position)
            }

            // The row count comes from namesEn alone, which is why namesTa must have at least this
            // many entries. If namesEn were empty, the list would show no rows and getView would
            // never be called.
            override fun getCount(): Int {
                return namesEn.size
            }

            // Each id is just its position. Ids are therefore unique within the list, but they
            // stop identifying a given ingredient once entries are inserted or reordered.
            // hasStableIds keeps BaseAdapter's default of false, which matches this.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
        }
        (findViewById<ListView>(R.id.ingredientsList)).onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val nextIntent = Intent(this, RecipeListActivity::class.java)
                // RECIPE_TITLE carries a fixed escaped string that is the same for every row, so
                // only INGREDIENT varies with the tap. Both keys are plain string literals, so the
                // receiving activity has to read exactly these names to get the values.
                nextIntent.putExtra(
                    "RECIPE_TITLE",
                    "\u0ba4\u0bc7\u0b9f\u0bb2\u0bcd \u0bae\u0bc1\u0b9f\u0bbf\u0bb5\u0bc1\u0b95\u0bb3\u0bcd..."
                )
                nextIntent.putExtra("INGREDIENT", namesEn[position].lowercase(Locale.getDefault()))
                // This starts the recipe list on top of this activity without finishing it, so
                // pressing Back there returns to this list.
                startActivity(nextIntent)
            }
    }

    /**
     * Back first closes an open left drawer, and that press is consumed. Only when the left drawer
     * is already closed does the press reach SamayalActivity's onBackPressed. The open-drawer
     * check is the same one the toggle button uses, so the two stay consistent.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)) {
            // closeDrawers closes every drawer in the layout, not only the left one, even though
            // only the left one was tested.
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }
}
