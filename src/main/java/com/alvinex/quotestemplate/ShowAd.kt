package com.alvinex.quotestemplate

/**
 * The [ShowAd] interface is a callback telling that an ad may be shown
 */
public interface ShowAd {

    /**
     * Takes no data; the implementer decides whether and how the ad is shown.
     */
    fun canShow()

}
