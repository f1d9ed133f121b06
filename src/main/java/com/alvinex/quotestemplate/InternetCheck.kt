package com.alvinex.quotestemplate

/**
 * The [InternetCheck] interface is a callback reporting whether an internet connection is available
 */
public interface InternetCheck {

    /**
     * Receives true when a connection is available and false otherwise.
     */
    fun isConnected(connected: Boolean)

}
