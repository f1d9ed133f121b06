/*
 * Hosts the app's navigation. On creation it opens the quotes database into a static executer and
 * loads one interstitial ad. It then ties the nav host's controller to the action bar. Menu items
 * and the up button go to that controller first, and fall back to the default handling when it
 * does not take them. Fragments read the companion's executer and ad, so onCreate must run before
 * any fragment touches them.
 */
package com.alvinex.quotestemplate

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class MainActivity : AppCompatActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        databaseExecuter = DatabaseExecuter(this, "morning_night_messages.db")
        databaseExecuter.open()
        interstitialAd = InterstitialAd(this).apply { loadAd(AdRequest.Builder().build()) }
        setContentView(R.layout.activity_main)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        NavigationUI.setupActionBarWithNavController(this, navController)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return NavigationUI.onNavDestinationSelected(item, navController) || super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    companion object {
        lateinit var databaseExecuter: DatabaseExecuter
        private var interstitialAd: InterstitialAd? = null

        /**
         * Shows the interstitial ad when one is loaded.
         */
        fun showAd() {
            // Shows nothing when onCreate has not yet created the ad, or when the ad has not
            // loaded.
            interstitialAd?.let { if (it.isLoaded) it.show() }
        }
    }
}
