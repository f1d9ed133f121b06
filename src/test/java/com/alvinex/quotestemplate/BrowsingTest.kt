/*
 * Robolectric tests that drive MainActivity against a copy of the quotes database. They cover the
 * home categories, a category's quotes, the quote sheet with its favourite, copy and share
 * buttons, and the favourites screen. Each test starts StandInServer and copies the database into
 * the app's files directory before the activity is set up. Lists are read only once Host.idleUntil
 * sees every adapter item laid out. Interstitials are counted as shown AlertDialogs, because the
 * InterstitialAd in the ads package shows one.
 */
package com.alvinex.quotestemplate

import android.content.ClipboardManager
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class BrowsingTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The copy must come before setup because MainActivity.onCreate opens this file. copyTo
        // without overwrite throws if the file is already there.
        File("target/www/quotesdb/morning_night_messages.db").copyTo(File(app.filesDir, "morning_night_messages.db"))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
    }

    private fun rows(id: Int): RecyclerView {
        var list: RecyclerView? = null
        // The view is looked up again on every pass, because navigation can replace the list
        // between checks.
        Host.idleUntil {
            list = main.findViewById(id)
            // Passes only when there is an adapter with at least one item and a child view for
            // each item. An empty list never passes, and Host.idleUntil then throws after its 500
            // tries.
            list?.adapter?.let { it.itemCount > 0 && it.itemCount == list!!.childCount } == true
        }
        return list!!
    }

    /**
     * The InterstitialAd show creates a platform AlertDialog, while the quote sheet is a
     * BottomSheetDialog and is not counted.
     */
    private fun adsShown() = ShadowDialog.getShownDialogs().count { it is android.app.AlertDialog }

    private fun openQuoteSheet(): BottomSheetDialog {
        // Child 2 is the third category, Daily_life, whose first quote is the one the sheet tests
        // expect.
        rows(R.id.categories_recycler).getChildAt(2).performClick()
        rows(R.id.quotes_recycler).getChildAt(0).performClick()
        // Lets the click's posted work show the sheet before the latest dialog is taken.
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    /** The ad callback comes 3 s after the action, not before. */
    private fun waitForTheAdCallback() {
        // Flushes work that is due now, so an ad shown at once is already in adsBefore and the
        // check below counts only the delayed one.
        ShadowLooper.idleMainLooper()
        val adsBefore = adsShown()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Exactly one more interstitial must appear once three seconds have passed.
        assertEquals(adsBefore + 1, adsShown())
    }

    @Test
    fun homeListsTheCategoriesWithTheirImages() {
        val list = rows(R.id.categories_recycler)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.categoryName).text.toString() }
        // The row labels are the stored category strings as they are, underscore included, since
        // the category binding sets its string straight into the label.
        assertEquals(listOf("Morning", "Night", "Daily_life"), names)

        val image = list.getChildAt(0).findViewById<ImageView>(R.id.categoryImage)
        // Waits until the image has a drawable that was not created from the placeholder resource.
        Host.idleUntil { image.drawable != null && shadowOf(image.drawable).createdFromResId != R.drawable.placeholder }
    }

    @Test
    fun aRowAndItsViewButtonOpenTheCategorysQuotes() {
        rows(R.id.categories_recycler).getChildAt(2).performClick()
        val quotes = rows(R.id.quotes_recycler)

        // The title differs from the row label Daily_life, so the screen title is not the raw
        // category string.
        assertEquals("Daily life", main.supportActionBar!!.title)
        assertEquals("Small steps every day add up.", quotes.getChildAt(0).findViewById<TextView>(R.id.quoteText).text)
        assertEquals(2, quotes.childCount)
        assertEquals("Ad", main.findViewById<TextView>(R.id.listBan).text)
        // Opening a category shows one interstitial by itself, with no button pressed.
        assertEquals(1, adsShown())

        main.onSupportNavigateUp()
        // Back on home, the View button of child 1 must open the same screen as a row click, here
        // for Night.
        rows(R.id.categories_recycler).getChildAt(1).findViewById<Button>(R.id.viewButton).performClick()
        rows(R.id.quotes_recycler)
        assertEquals("Night", main.supportActionBar!!.title)
    }

    @Test
    fun aQuoteOpensItsSheet() {
        val sheet = openQuoteSheet()
        assertEquals("Small steps every day add up.", sheet.findViewById<TextView>(R.id.modal_title)!!.text)
        assertEquals("Favorite", sheet.findViewById<Button>(R.id.favorite_button)!!.text)
    }

    @Test
    fun anOpenSheetSurvivesTheActivityBeingRecreated() {
        openQuoteSheet()
        // recreate destroys and rebuilds the activity. The sheet must come back with the same
        // quote, and its copy button must still reach the ad callback through the rebuilt
        // fragments.
        main = controller.recreate().get()
        ShadowLooper.idleMainLooper()

        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertEquals("Small steps every day add up.", sheet.findViewById<TextView>(R.id.modal_title)!!.text)
        sheet.findViewById<Button>(R.id.copy_button)!!.performClick()
        waitForTheAdCallback()
    }

    @Test
    fun favoriteFlipsTheStoredFlagThenAsksForAnAd() {
        openQuoteSheet().findViewById<Button>(R.id.favorite_button)!!.performClick()

        assertEquals("action successful", ShadowToast.getTextOfLatestToast())
        // The first daily_life quote now reads as favourited straight from the database, not only
        // in the UI.
        assertTrue(MainActivity.databaseExecuter.getQuotesByCategory("daily_life")[0].favorited)
        waitForTheAdCallback()
        main.onSupportNavigateUp()
        // After going back, the sheet opened again reads the stored state and labels its button
        // Unfavorite.
        assertEquals("Unfavorite", openQuoteSheet().findViewById<Button>(R.id.favorite_button)!!.text)
    }

    @Test
    fun theActionBarOpensTheFavouritesWhereAQuoteCanBeUnfavourited() {
        openQuoteSheet().findViewById<Button>(R.id.favorite_button)!!.performClick()
        main.onSupportNavigateUp()
        // Selects the favourites item from the inflated options menu; true means something handled
        // it.
        assertTrue(shadowOf(main).optionsMenu.performIdentifierAction(R.id.nav_favourites, 0))

        val favourites = rows(R.id.quotes_recycler)
        assertEquals("Favourites", main.supportActionBar!!.title.toString())
        // Only the quote favourited at the start of this test is listed.
        assertEquals(1, favourites.childCount)
        favourites.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val button = (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<Button>(R.id.favorite_button)!!
        assertEquals("Unfavorite", button.text)
        button.performClick()
        assertEquals("action successful", ShadowToast.getTextOfLatestToast())
        // Unfavouriting from this screen leaves no favourites in the database.
        assertTrue(MainActivity.databaseExecuter.getFavourited().isEmpty())
    }

    @Test
    fun copyPutsTheQuoteOnTheClipboardThenAsksForAnAd() {
        openQuoteSheet().findViewById<Button>(R.id.copy_button)!!.performClick()

        val clipboard = main.getSystemService(ClipboardManager::class.java)
        // The text is the quote, a space, two newlines, a space and then the author, in exactly
        // that layout.
        assertEquals("Small steps every day add up. \n\n Leo Park", clipboard.primaryClip!!.getItemAt(0).text)
        // The expected toast text ends in a space, and the assertion keeps it.
        assertEquals("Item copied ", ShadowToast.getTextOfLatestToast())
        waitForTheAdCallback()
    }

    @Test
    fun shareOffersTheQuoteAsPlainText() {
        openQuoteSheet().findViewById<Button>(R.id.share_button)!!.performClick()

        // The share goes out as a chooser that wraps a plain-text ACTION_SEND carrying the same
        // text as the copied clip.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Small steps every day add up. \n\n Leo Park", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
