/*
 * Downloads one named file from a fixed HTTPS host into the app's files directory as queued
 * background work, and reports progress through the ResultReceiver carried in the Intent.
 * enqueueWork is the entry point. onHandleWork then sets process-wide HTTPS defaults, streams the
 * body in chunks of up to 1024 bytes, and after each chunk sends a bundle with progress, status
 * and error under code 722. A failure deletes the partial file and sends progress -1 with status
 * Failed.
 */
package com.alvinex.quotestemplate.service

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import androidx.core.app.JobIntentService
import com.alvinex.quotestemplate.TLSFact
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class DownloadService: JobIntentService() {
    private lateinit var myResultReceiver:ResultReceiver
    private var result =0


    override fun onHandleWork(intent: Intent) {
        val fileName = intent.getStringExtra("filename")
        // This must be set before any send, since every progress and failure bundle goes through
        // this receiver.
        myResultReceiver = intent.getParcelableExtra("receiver")
        val output = File(applicationContext.filesDir,fileName)

        // An existing copy is replaced with an empty file before the download starts.
        if (output.exists()){
            output.delete()
            output.createNewFile()
        }else{
            try {
                output.createNewFile()
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
        var outputStream : FileOutputStream? = null
        var inputStream : InputStream? = null

        try {

            try {
                // Server certificates are checked against the platform's trusted CAs
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers

                // Above KitKat the platform SSLContext is used directly; KitKat and older get a
                // TLSFact built from the same trust managers.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    val sc = SSLContext.getInstance("SSL")
                    sc.init(null,trustManagers, SecureRandom())
                    // These defaults are static, so they apply to every HttpsURLConnection the
                    // process opens afterwards, not only this download.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
                } else {
                    HttpsURLConnection.setDefaultSSLSocketFactory(TLSFact(trustManagers))
                }
                // A host is accepted only if it equals downloads.example, ignoring case, and the
                // verifier held in the companion object also accepts it. That verifier was read
                // when the class was initialised, before this replacement, so the check never
                // calls itself.
                HttpsURLConnection.setDefaultHostnameVerifier { hostname, session ->
                    hostname.equals("downloads.example", ignoreCase = true) &&
                            defaultHostnameVerifier.verify(hostname, session)
                }
            }
            catch (e: NoSuchAlgorithmException){
                e.printStackTrace()
            }
            catch (e: KeyManagementException){
                e.printStackTrace()
            }

            val url = URL("https://downloads.example/quotesdb/$fileName")
            val connection = url.openConnection()
            // contentLength is -1 when the server sends no length, which the progress comments
            // below handle.
            val length = connection.contentLength
            inputStream = connection.getInputStream()

            outputStream = FileOutputStream(output)

            var data = ByteArray(1024)
            var total : Long = 0
            var count = 0
            // Each read is written and reported before the next read starts, so there is one
            // update per chunk, not one per percent.
            while (true){
                count = inputStream.read(data)
                if (count == -1){
                    break
                }
                outputStream.write(data,0,count)

                total += count
                // Truncated by toInt, for example 1023 of 2048 bytes gives 49.95, sent as 49. A server
                // that sends no length reports -1, so progress stays 0 until the stream ends.
                var progress = if (length < 0) 0.0 else (total.toDouble()/length.toDouble()) * 100

                val bundle = Bundle()
                bundle.putInt("progress",(progress.toInt()))
                bundle.putString("status","ongoing")
                bundle.putString("error","")
                myResultReceiver.send(722,bundle)

            }
            // Without a length no chunk reaches 100, so the end of the stream reports it.
            if (length < 0) {
                val bundle = Bundle()
                bundle.putInt("progress",100)
                bundle.putString("status","ongoing")
                bundle.putString("error","")
                myResultReceiver.send(722,bundle)
            }

        }
        catch (e :Exception){
            e.printStackTrace()
            output.delete()
            val error : String? = e.message
            val bundle = Bundle()
            bundle.putInt("progress",-1)
            bundle.putString("status","Failed")
            bundle.putString("error",error)
            myResultReceiver.send(722,bundle)
        }
        finally {
            // This runs after both success and failure. Close errors are only printed, so they
            // never reach the receiver.
            try{
                outputStream?.flush()
                outputStream?.close()
                inputStream?.close()
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val defaultHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        /**
         * Queues the intent under job id 7. The intent must carry the filename and receiver extras
         * that onHandleWork reads.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, DownloadService::class.java, 7, intent)
        }
    }

}
