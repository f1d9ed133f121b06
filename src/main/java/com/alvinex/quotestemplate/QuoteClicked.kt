/*
 * Callback that QuoteAdapter invokes with the quote of a tapped row.
 */
package com.alvinex.quotestemplate

public interface QuoteClicked {

    fun onQuoteItemClicked(quote: Quote)

}
