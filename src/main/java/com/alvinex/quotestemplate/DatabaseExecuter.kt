package com.alvinex.quotestemplate

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.util.Locale

/**
 * Reads and updates the quotes table in an SQLite file under the app's files directory. open()
 * must succeed before any other method is called, or the lateinit database throws
 * UninitializedPropertyAccessException.
 */
class DatabaseExecuter(val context: Context, private val filename: String) {

    private lateinit var sqlLiteDatabase : SQLiteDatabase

    /**
     * Returns null if the file is missing or fails to open. Flag 0 is OPEN_READWRITE without
     * CREATE_IF_NECESSARY, so a missing file is never created.
     */
    fun open(): SQLiteDatabase? {
        if(checkFile()){
            try {
                sqlLiteDatabase = SQLiteDatabase.openDatabase(File(context.filesDir, filename).absolutePath, null, 0)
                return sqlLiteDatabase
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
    private fun checkFile(): Boolean{
        val f = File(context.filesDir,filename)
        return f.exists()
    }
    /**
     * Returns distinct categories with the first letter title-cased, so "morning" becomes
     * "Morning". The list is empty when the database is closed.
     */
    @SuppressLint("Range")
    fun getCategories(): List<String>{
        var categories = ArrayList<String>()
        if(sqlLiteDatabase.isOpen) {
            // DISTINCT runs before capitalization, so "morning" and "Morning" both come back as
            // "Morning".
            val cursor = sqlLiteDatabase.query(
                true,
                FeedReaderContract.FeedEntry.TABLE_NAME,   // The table to query
                arrayOf(FeedReaderContract.FeedEntry.COLUMN_NAME_CATEGORY),             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null,               // The sort order
                null               //limit
            )
            while(cursor.moveToNext()) {
                val category = cursor.getString(
                    cursor.getColumnIndex(FeedReaderContract.FeedEntry.COLUMN_NAME_CATEGORY)
                )
                categories.add(category.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })
            }
            cursor.close()
            return categories
        }else
            return emptyList()
    }

    /**
     * is_Fav is the current state, and the stored flag becomes its opposite: true writes 0, false
     * writes 1. Returns the number of rows updated, which is 0 when no row has this id.
     */
    fun addToFavorite(id: Int, is_Fav: Boolean): Int{
        var contentValues : ContentValues
        if(is_Fav) {
            contentValues = ContentValues().apply {
                put(FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED, 0)
            }
        }else {
            contentValues = ContentValues().apply {
                put(FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED, 1)
            }
        }
        // Which row to update, based on the ID
        val selection = "${FeedReaderContract.FeedEntry.COLUMN_NAME_ID} = ?"
        // The id is passed as a bound argument rather than written into the selection string.
        val selectionArgs = arrayOf(id.toString())
        return sqlLiteDatabase.update(
            FeedReaderContract.FeedEntry.TABLE_NAME,
            contentValues,
            selection,
            selectionArgs
        )
    }

    @SuppressLint("Range")
    fun getQuotesByCategory(category: String): List<Quote>{
        var quotes = ArrayList<Quote>()
        // Define 'where' part of query.
        val selection = "${FeedReaderContract.FeedEntry.COLUMN_NAME_CATEGORY} = ?"
        // Specify arguments in placeholder order.
        val selectionArgs = arrayOf(category)

        val cursor = sqlLiteDatabase.query(
            FeedReaderContract.FeedEntry.TABLE_NAME,   // The table to query
            arrayOf(
                FeedReaderContract.FeedEntry.COLUMN_NAME_ID,
                FeedReaderContract.FeedEntry.COLUMN_NAME_CATEGORY,
                FeedReaderContract.FeedEntry.COLUMN_NAME_QUOTE,
                FeedReaderContract.FeedEntry.COLUMN_NAME_AUTHOR,
                FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED
            ),             // The array of columns to return (pass null to get all)
            selection,              // The columns for the WHERE clause
            selectionArgs,          // The values for the WHERE clause
            null,                   // don't group the rows
            null,                   // don't filter by row groups
            null               // The sort order
        )
        while(cursor.moveToNext()) {
            val id = cursor.getInt(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_ID)
            )
            val q = cursor.getString(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_QUOTE)
            )
            val auth = cursor.getString(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_AUTHOR)
            )
            val fav = cursor.getInt(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED)
            )
            // The Quote takes the category argument instead of the column value that was read. A
            // stored flag of 1 maps to true; any other value maps to false.
            quotes.add(
                Quote(
                    id,
                    category,
                    q,
                    auth,
                    fav == 1
                )
            )
        }
        cursor.close()
        return quotes
    }

    @SuppressLint("Range")
    fun getFavourited(): List<Quote>{
        var quotes = ArrayList<Quote>()
        // Define 'where' part of query.
        val selection = "${FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED} = ?"
        // Specify arguments in placeholder order.
        val selectionArgs = arrayOf("1")

        val cursor = sqlLiteDatabase.query(
            FeedReaderContract.FeedEntry.TABLE_NAME,   // The table to query
            arrayOf(
                FeedReaderContract.FeedEntry.COLUMN_NAME_ID,
                FeedReaderContract.FeedEntry.COLUMN_NAME_CATEGORY,
                FeedReaderContract.FeedEntry.COLUMN_NAME_QUOTE,
                FeedReaderContract.FeedEntry.COLUMN_NAME_AUTHOR,
                FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED
            ),             // The array of columns to return (pass null to get all)
            selection,              // The columns for the WHERE clause
            selectionArgs,          // The values for the WHERE clause
            null,                   // don't group the rows
            null,                   // don't filter by row groups
            null               // The sort order
        )
        while(cursor.moveToNext()) {
            val id = cursor.getInt(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_ID)
            )
            val category = cursor.getString(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_CATEGORY)
            )
            val q = cursor.getString(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_QUOTE)
            )
            val auth = cursor.getString(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_AUTHOR)
            )
            val fav = cursor.getInt(
                cursor.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_FAVOURITED)
            )
         quotes.add(Quote(id,category,q,auth,fav==1))
        }
        cursor.close()
        return quotes
    }

}
