// Stand-in for the download and image server behind downloads.example and quotes.example: a small
// HTTPS static-file server on this machine (port 443, the port the app's URLs imply). It serves the
// quotes database that tools/build.sh makes from quotes.sql (target/www) and one solid-colour image
// per category (stubs/standin/www), and answers 404 for anything else. The run's hosts file points
// both names at 127.0.0.1; its certificate, made by tools/build.sh, is trusted through the run's
// javax.net.ssl.trustStore.
package standin

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandInServer {
    private val roots = listOf(File("target/www"), File("stubs/standin/www"))
    private var server: HttpsServer? = null

    /** Whether a file is sent with its length; a test clears it to act as a server that streams without one. */
    @Volatile var sendsLength = true

    @Synchronized
    fun start() {
        if (server != null) return
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream("target/server.p12").use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
        keyManagers.init(keyStore, password)
        val context = SSLContext.getInstance("TLS")
        context.init(keyManagers.keyManagers, null, null)
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(context)
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val file = roots.map { File(it, path) }.firstOrNull { it.isFile && !path.contains("..") }
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    exchange.sendResponseHeaders(200, if (sendsLength) file.length() else 0)
                    exchange.responseBody.use { file.inputStream().use { input -> input.copyTo(it) } }
                }
                exchange.close()
            }
            start()
        }
    }
}
