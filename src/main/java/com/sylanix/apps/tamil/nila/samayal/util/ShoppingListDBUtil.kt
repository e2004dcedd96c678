/*
 * Stores shopping lists in a SQLite table, with one row per itemId holding a title and the items
 * as JSON text. open must be called first, because every query goes through db and does nothing or
 * returns null while it is unset; close releases the helper's connection. setItem acts as an
 * upsert: it checks isRecordExists and then updates or inserts, so each itemId keeps at most one
 * row as long as all writes go through setItem.
 */
package com.sylanix.apps.tamil.nila.samayal.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.json.JSONArray

class ShoppingListDBUtil(private val context: Context)
{
    private var db: SQLiteDatabase? = null

    private val KEY_ROW_ID = "_id"
    private val KEY_TITLE = "title"
    private val KEY_ITEMS_JSON = "items_json"
    private val KEY_ITEM_ID = "itemId"

    private val DATABASE_NAME = "samayal"
    private val DATABASE_TABLE = "shoppy"

    private val DATABASE_VERSION = 1
    /**
     * The schema does not make itemId unique, and it defaults to -1. _id only sets the
     * newest-first order used by cursor.
     */
    private val DATABASE_CREATE = "create table $DATABASE_TABLE ($KEY_ROW_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$KEY_TITLE TEXT NOT NULL,$KEY_ITEMS_JSON TEXT NOT NULL,$KEY_ITEM_ID INTEGER DEFAULT -1);"

    private val helper: DatabaseHelper = DatabaseHelper()

    fun open(): ShoppingListDBUtil
    {
        db = helper.writableDatabase
        return this
    }

    fun close()
    {
        helper.close()
    }

    fun setItem(itemId: Int, title: String, items: JSONArray)
    {
        val values = ContentValues()
        values.put(KEY_ITEM_ID, itemId)
        values.put(KEY_TITLE, title)
        values.put(KEY_ITEMS_JSON, items.toString())

        if(isRecordExists(itemId))
        {
            db?.update(DATABASE_TABLE, values, KEY_ITEM_ID + "=" + itemId, null)
        }
        else
        {
            db?.insert(DATABASE_TABLE, null, values)
        }
    }

    fun delete(itemId: Int): Boolean
    {
        // Parsed as (rows ?: 0) > 0, so it is true only when at least one row matched. An unopened
        // db gives false.
        return db?.delete(DATABASE_TABLE, "$KEY_ITEM_ID=$itemId", null) ?: 0 > 0
    }

    fun cursor(): Cursor?
    {
        return db?.rawQuery("select * from $DATABASE_TABLE order by $KEY_ROW_ID DESC;", null)
    }

    fun getSpecificRecord(itemId: Int): Cursor?
    {
        return db?.rawQuery("select * from $DATABASE_TABLE where $KEY_ITEM_ID = $itemId", null)
    }

    private fun isRecordExists(itemId: Int): Boolean
    {
        val cursor = db?.rawQuery("select 1 from $DATABASE_TABLE where $KEY_ITEM_ID = $itemId", null)
        val result = cursor?.count ?: 0 > 0
        cursor?.close()
        return result
    }

    /**
     * An inner class, so it can read the outer context and constants. onCreate builds the table
     * the first time open requests writableDatabase.
     */
    inner class DatabaseHelper : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
    {
        override fun onCreate(db: SQLiteDatabase)
        {
            db.execSQL(DATABASE_CREATE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
        {

        }
    }
}
