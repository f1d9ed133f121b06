/*
 * Unpacks the progress bundles that DownloadService sends through this ResultReceiver and passes
 * them to a Receiver callback, running on the given handler's thread when one is given.
 */
package com.alvinex.quotestemplate.service

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

class DownloadReceiver(handler: Handler?, private val receiver: Receiver): ResultReceiver(handler) {

    interface Receiver{
        fun downloadProgress(resultCode:Int, resultData: Bundle?, progress:Int):Unit
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        if (resultData == null){
            return
        }
        // Only code 722 is forwarded; any other code, like a null bundle, is dropped.
        if (resultCode == 722){
            val progress = resultData.getInt("progress")
            receiver.downloadProgress(resultCode,resultData, progress)
        }
    }
}
