/*
 * The database helper builds its queries and its favourite update from these constant names.
 */
package com.alvinex.quotestemplate

import android.provider.BaseColumns

// Table and column names of the quotes database.
object FeedReaderContract {
    object FeedEntry : BaseColumns {
        const val TABLE_NAME = "morning_night_messages"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_CATEGORY = "category"
        const val COLUMN_NAME_QUOTE = "quote"
        const val COLUMN_NAME_AUTHOR = "author"
        /**
         * Holds an integer; reading code treats only 1 as favourited.
         */
        const val COLUMN_NAME_FAVOURITED = "favorited"
    }
}
