/*
 * Wraps a platform TLS socket factory built from the given trust managers. Every created socket
 * passes through one step that sets its enabled protocols, while cipher suite queries go straight
 * to the wrapped factory.
 */
package com.alvinex.quotestemplate

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * Socket factory for API 19 and below, where TLS 1.1 and 1.2 are supported but not enabled by
 * default: every socket it makes has both enabled, and checks servers with the given trust managers.
 */
class TLSFact(trustManagers: Array<TrustManager>) : SSLSocketFactory() {

    /**
     * The context is initialised with no key managers and the default random source, so the caller
     * chooses only the trust managers.
     */
    private val factory: SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, trustManagers, null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = factory.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = factory.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableTLS(factory.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket = enableTLS(factory.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        enableTLS(factory.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket = enableTLS(factory.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        enableTLS(factory.createSocket(address, port, localAddress, localPort))

    /**
     * Sockets that are not SSLSocket are returned untouched. For an SSLSocket the array replaces
     * the enabled list rather than adding to it, so any other protocol, TLSv1 included, ends up
     * disabled.
     */
    private fun enableTLS(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        }
        return socket
    }
}
