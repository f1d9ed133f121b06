/*
 * Robolectric tests for SplashScreen's first start. It probes the network and enqueues the
 * database download for DownloadService. It shows the progress, then moves on to MainActivity once
 * the file and the download_complete preference are in place. JobWorkKeeper is installed as a
 * shadow so that the enqueued work is kept. Host.runEnqueuedWork runs that work on demand, so each
 * test decides when the download happens.
 */
package com.alvinex.quotestemplate

import android.content.Context
import android.content.DialogInterface
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JobWorkKeeper::class])
class SplashScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = File(app.filesDir, "morning_night_messages.db")
    /**
     * PREFS900 holds the download_complete flag that decides whether the splash screen downloads
     * or goes straight to main.
     */
    private val prefs = app.getSharedPreferences("PREFS900", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Runs first, so that kept work and JobIntentService's enqueuer map from an earlier test
        // do not leak into this one.
        Host.reset()
        StandInServer.start()
    }

    private fun startSplash(): SplashScreen {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Waits for whichever path the network state leads to: either the download is enqueued or
        // a dialog is shown.
        Host.idleUntil { JobWorkKeeper.works.isNotEmpty() || ShadowDialog.getLatestDialog() != null }
        return splash
    }

    @Test
    fun firstStartDownloadsTheDatabaseThenOpensMain() {
        val splash = startSplash()
        val shown = mutableListOf<String>()
        // The listener is attached before the work runs, so every progress text set during the
        // download is recorded.
        splash.findViewById<TextView>(R.id.loadingTV).doAfterTextChanged { shown.add(it.toString()) }
        Host.runEnqueuedWork()

        // At least one text from 1% to 99% must appear, so 0% or 100% alone fails; the collected
        // texts become the failure message.
        assertTrue(shown.toString(), shown.any { it.matches(Regex("[1-9][0-9]?%")) })
        SQLiteDatabase.openDatabase(database.path, null, 0).use {
            // The downloaded file holds six rows in morning_night_messages.
            assertEquals(6L, DatabaseUtils.longForQuery(it, "SELECT count(*) FROM morning_night_messages", null))
        }
        assertTrue(prefs.getBoolean("download_complete", false))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun aDownloadWithoutALengthStillOpensMain() {
        // sendsLength is shared state on the server, so the finally block puts it back for the
        // tests that follow.
        StandInServer.sendsLength = false
        try {
            val splash = startSplash()
            Host.runEnqueuedWork()
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        } finally {
            StandInServer.sendsLength = true
        }
    }

    @Test
    fun noNetworkShowsTheDialogAndRetryProbesAgain() {
        Host.disconnect()
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog

        // While offline nothing is enqueued and the progress bar is hidden.
        assertTrue(JobWorkKeeper.works.isEmpty())
        assertEquals(View.GONE, splash.findViewById<View>(R.id.contentLoadingProgressBar).visibility)
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // The negative button retries; a new dialog in place of this one shows that the probe ran
        // again and failed again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.idleUntil { ShadowDialog.getLatestDialog() !== dialog }
        assertNotSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun laterStartGoesStraightToMain() {
        // An empty file plus the flag is enough to skip the download, so the file's content is not
        // checked on this path.
        database.writeText("")
        prefs.edit().putBoolean("download_complete", true).commit()

        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()

        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(JobWorkKeeper.works.isEmpty())
    }

    @Test
    fun failedDownloadDeletesThePartialFileAndStays() {
        val splash = startSplash()
        // Pointing the work at missing.db makes the download fail. No file is left, the flag stays
        // false, and the splash screen neither starts another activity nor finishes.
        Host.runEnqueuedWork(edit = { it.putExtra("filename", "missing.db") })

        assertFalse(File(app.filesDir, "missing.db").exists())
        assertFalse(prefs.getBoolean("download_complete", false))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }
}
