/*
 * Splash activity that makes sure a local messages database is on the device before opening
 * MainActivity. If the file exists in filesDir and a completion flag is set in shared preferences,
 * it goes straight on. Otherwise it checks the network on an IO coroutine, then probes
 * reachability with a socket, and reports the result to isConnected on the main thread. That
 * either queues DownloadService with the result receiver or shows a retry dialog. Progress
 * callbacks update the bar, and at 100 the flag is set and MainActivity is opened.
 */
package com.alvinex.quotestemplate

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.alvinex.quotestemplate.service.DownloadReceiver
import com.alvinex.quotestemplate.service.DownloadService
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements DownloadReceiver.Receiver to take download progress and InternetCheck to take the
 * outcome of the connectivity probe.
 */
class SplashScreen : AppCompatActivity(), DownloadReceiver.Receiver, InternetCheck {

    private lateinit var progressBar: ProgressBar
    private lateinit var loadingTextView: TextView
    /**
     * The file name and key of the flag; checkFile reads it, and downloadProgress writes it only
     * at 100, so a database file without the flag is downloaded again.
     */
    private val prefsName = "PREFS900"
    private var downloadReceiver : DownloadReceiver? = null
    private val downloadComplete = "download_complete"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        progressBar = findViewById(R.id.contentLoadingProgressBar)
        loadingTextView = findViewById(R.id.loadingTV)
        // Created here, before any check runs, because isConnected puts this receiver into the
        // service intent.
        downloadReceiver = DownloadReceiver(Handler(), this)

        val localDBMessages = "morning_night_messages.db"

        // Both the file and the flag must be present, so an interrupted download still leads to
        // the network path.
        if (!checkFile(localDBMessages)) {
            hasInternetConnected(this)
        } else {
            goMain()
        }
    }

    /**
     * OK closes every activity of this task through finishAffinity; Retry recreates the activity,
     * so onCreate repeats the file check and the probe. Any exception while building or showing
     * the dialog is only printed.
     */
    private fun showInternetConnectionLost() {
        progressBar.visibility = View.GONE
        loadingTextView.visibility = View.GONE

        try {
            val alertDialog = AlertDialog.Builder(this@SplashScreen).create()
            alertDialog.setTitle("No Internet Connection")
            alertDialog.setMessage("Please make sure your Wi-Fi or mobile data is turned on, then try again.")
            alertDialog.setCancelable(false)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { _, _ ->
                finishAffinity()
            }
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Retry") { _, _ ->
                recreate() // Recreate the activity to retry
            }
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    private fun hasNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network's capabilities are read; only Wi-Fi, cellular or Ethernet
        // transports count, so a network with only some other transport gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork
            return if (network != null) {
                val capabilities = manager.getNetworkCapabilities(network)
                capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                false
            }
        } else {
            // Before API 23 the deprecated NetworkInfo type is matched against the same three
            // kinds.
            val networkInfo = manager.activeNetworkInfo
            return if (networkInfo != null) {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> true
                    ConnectivityManager.TYPE_MOBILE -> true
                    ConnectivityManager.TYPE_ETHERNET -> true
                    else -> false
                }
            } else {
                false
            }
        }
    }

    /**
     * Runs the checks off the main thread. Every outcome, including any exception, ends in exactly
     * one isConnected call. A false from hasNetworkAvailable skips the socket probe.
     */
    private fun hasInternetConnected(context: Context) {
        loadingTextView.visibility = View.VISIBLE
        loadingTextView.text = getString(R.string.check_connection)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (hasNetworkAvailable(context)) {
                    // Probe reachability by opening a socket to a public DNS server, unless the
                    // settings connectivity.probe.host and connectivity.probe.port name another
                    val socket = Socket()
                    val socketAddress = InetSocketAddress(
                        System.getProperty("connectivity.probe.host", "8.8.8.8"),
                        Integer.getInteger("connectivity.probe.port", 53)
                    )
                    // Timeout in milliseconds: 10000 ms is 10 seconds.
                    // use closes the socket also when connect throws.
                    socket.use { it.connect(socketAddress, 10000) } // 10 secs
                    isConnected(true)
                } else {
                    isConnected(false)
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                isConnected(false)
            } catch (e: IOException) {
                e.printStackTrace()
                isConnected(false)
            } catch (e: Exception) {
                e.printStackTrace()
                isConnected(false)
            }
        }
    }

    /**
     * True only when the named file exists in filesDir and the completion flag is true.
     */
    private fun checkFile(filename : String) : Boolean {
        val sharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val isComplete = sharedPreferences.getBoolean(downloadComplete, false)
        return File(applicationContext.filesDir, filename).exists() && isComplete
    }

    override fun downloadProgress(resultCode: Int, bundle: Bundle?, progress : Int) {
        // A progress of 100 counts as finished. A value of -1 changes nothing. Any other value,
        // for example 42, sets the bar to 42 and the text to "42%".
        if (progress == 100) {
            progressBar.visibility = View.GONE
            loadingTextView.visibility = View.GONE
            val sharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            sharedPreferences.edit {
                putBoolean(downloadComplete, true)
            }
            // The file is checked again, so a report of 100 without the file on disk leaves the
            // splash open, with the bar hidden.
            if (checkFile("morning_night_messages.db")) {
                goMain()
            }
        } else if (progress != -1) {
            progressBar.progress = progress
            loadingTextView.text = "$progress%"
        }
    }

    private fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun isConnected(connected: Boolean) {
        // Switches to the main thread because hasInternetConnected calls this from an IO coroutine
        // and views are changed here.
        CoroutineScope(Dispatchers.Main).launch {
            if (connected) {
                progressBar.visibility = View.VISIBLE
                loadingTextView.visibility = View.VISIBLE
                // The intent carries the database file name under "filename" and this activity's
                // receiver under "receiver", which the service can use to report progress.
                val intent = Intent(applicationContext, DownloadService::class.java).apply {
                    putExtra(
                        "filename",
                        "morning_night_messages.db"
                    )
                    putExtra("receiver", downloadReceiver)
                }
                DownloadService.enqueueWork(
                    applicationContext,
                    intent
                )
            } else {
                showInternetConnectionLost()
            }
        }
    }
}
