// Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members that the
// app calls. AdView shows the word "Ad" once loadAd is called; an InterstitialAd is loaded by
// loadAd and shows a plain "Ad" dialog.
package com.google.android.gms.ads

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
    }
}

class InterstitialAd(private val context: Context) {
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("Close", null).show()
    }
}
