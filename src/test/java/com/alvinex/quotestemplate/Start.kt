/*
 * Runs a single launch as a test. It restores the kept app data into Robolectric's data directory,
 * starts the splash screen and lets any enqueued download run. It then either prints the splash
 * text and stops, or builds MainActivity from the started intent and prints each category row. At
 * the end it saves the data directory back so the next run starts from it.
 */
package com.alvinex.quotestemplate

import android.app.QueuedWork
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * Starts the app as its launcher does, at SplashScreen under Robolectric with the stand-in server
 * up, and prints what the screens show. The app's files and preferences are kept in target/app-data
 * between runs. README: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JobWorkKeeper::class])
class Start {
    @Test
    fun start() {
        val data = RuntimeEnvironment.getApplication().dataDir
        val kept = File("target/app-data")
        kept.mkdirs()
        // On the first run the kept directory is empty, so nothing is restored and the app starts
        // with no database or preferences.
        kept.copyRecursively(data, overwrite = true)
        StandInServer.start()

        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val progress = mutableListOf<String>()
        splash.findViewById<TextView>(R.id.loadingTV).doAfterTextChanged { progress.add(it.toString()) }
        // Three outcomes end the wait: main has already been started because an earlier run
        // finished the download, the download work was enqueued, or the no-network dialog is
        // showing.
        Host.idleUntil {
            shadowOf(splash).peekNextStartedActivity() != null ||
                JobWorkKeeper.works.isNotEmpty() || ShadowDialog.getLatestDialog() != null
        }
        // With no work queued this only creates the service and idles the looper.
        Host.runEnqueuedWork()
        if (progress.isNotEmpty()) println("Splash screen: downloading ${progress.joinToString(" ")}")
        val next = shadowOf(splash).nextStartedActivity
        // With no next activity, the download failed or never ran, so the splash text is printed
        // in place of the home list.
        if (next == null) {
            println("Splash screen: ${splash.findViewById<TextView>(R.id.loadingTV).text}")
            return
        }
        // Main is built from the intent the splash screen started, so any extras it carries reach
        // onCreate.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.categories_recycler)
        // Waits until a row view exists for every category before printing.
        Host.idleUntil { list.childCount == list.adapter!!.itemCount }
        println("Home (${main.supportActionBar!!.title}):")
        for (i in 0 until list.childCount) {
            println("  ${list.getChildAt(i).findViewById<TextView>(R.id.categoryName).text}  [View]")
        }
        // Waits for pending SharedPreferences writes, so that download_complete is on disk before
        // the data is copied back.
        QueuedWork.waitToFinish()
        data.copyRecursively(kept, overwrite = true)
    }
}
