/*
 * Robolectric tests for DatabaseExecuter over a fresh copy of the quotes database. They cover
 * favouriting, the inverted flag write of addToFavorite and its row count, a closed database and a
 * missing file. They also check that the quote list's navigation arguments require a category.
 */
package com.alvinex.quotestemplate

import android.os.Bundle
import com.alvinex.quotestemplate.ui.list.QListFragmentArgs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseExecuterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built before the file is copied; only open in setUp needs the file.
     */
    private val executer = DatabaseExecuter(app, "morning_night_messages.db")

    @Before
    fun setUp() {
        File("target/www/quotesdb/morning_night_messages.db").copyTo(File(app.filesDir, "morning_night_messages.db"))
        executer.open()
    }

    private fun dailyLife() = executer.getQuotesByCategory("daily_life")[0]

    @Test
    fun favouritedQuotesAreListedWithTheirIds() {
        // Passing false stores the quote as favourited, because the argument is taken as the
        // current state and the opposite is written.
        executer.addToFavorite(dailyLife().id, false)

        assertEquals(listOf(dailyLife()), executer.getFavourited())
        // Returns the number of rows changed: 1 for an existing id here, and 0 for id 999 below.
        assertEquals(1, executer.addToFavorite(executer.getFavourited()[0].id, true))
        assertTrue(executer.getFavourited().isEmpty())
    }

    @Test
    fun addToFavoriteWritesTheOppositeOfTheGivenState() {
        val quote = dailyLife()
        executer.addToFavorite(quote.id, true)
        assertEquals(false, dailyLife().favorited)
        executer.addToFavorite(quote.id, false)
        executer.addToFavorite(quote.id, false)
        // Two false calls both write true, so the call sets the value from its argument instead of
        // toggling what is stored.
        assertEquals(true, dailyLife().favorited)
        assertEquals(0, executer.addToFavorite(999, false))
    }

    @Test
    fun closedDatabaseHasNoCategories() {
        // open returns the database handle, which is closed at once so that the query runs on a
        // closed database and yields an empty list.
        executer.open()!!.close()
        assertEquals(emptyList<String>(), executer.getCategories())
    }

    @Test
    fun missingFileIsNotOpened() {
        // Opening a missing file returns null and does not create the file.
        assertEquals(null, DatabaseExecuter(app, "missing.db").open())
        assertTrue(!File(app.filesDir, "missing.db").exists())
    }

    @Test
    fun quoteListArgumentsNeedACategory() {
        assertThrows(IllegalArgumentException::class.java) { QListFragmentArgs.fromBundle(Bundle()) }
    }
}
