/*
 * Shows the favourited quotes in the quote list layout, with its banner. The favourites are
 * fetched through Coroutines.ioThenMain, whose second block sets the adapter from the result.
 * Clicking a row opens ItemListDialogFragment with this fragment as its ShowAd listener. When the
 * sheet calls canShow, control reaches MainActivity.showAd.
 */
package com.alvinex.quotestemplate.ui.favourites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.alvinex.quotestemplate.Coroutines
import com.alvinex.quotestemplate.MainActivity
import com.alvinex.quotestemplate.Quote
import com.alvinex.quotestemplate.QuoteAdapter
import com.alvinex.quotestemplate.QuoteClicked
import com.alvinex.quotestemplate.R
import com.alvinex.quotestemplate.ShowAd
import com.alvinex.quotestemplate.ui.ItemListDialogFragment

/**
 * Lists the favourited quotes; a quote opens the same sheet as in a category's list.
 */
class FavouritesFragment : Fragment(), QuoteClicked, ShowAd {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quotes_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val quotesList = view.findViewById<RecyclerView>(R.id.quotes_recycler)
        quotesList.layoutManager = LinearLayoutManager(requireContext())
        // The it!! throws if the fetch yields null, so getFavourited must return a list, which is
        // empty when nothing is favourited.
        Coroutines.ioThenMain(
            { MainActivity.databaseExecuter.getFavourited() },
            { quotesList.adapter = QuoteAdapter(it!!, this) }
        )

        // The banner request is made apart from the list fetch and does not wait for it.
        val adRequest = AdRequest.Builder().build()
        view.findViewById<AdView>(R.id.listBan).loadAd(adRequest)
    }

    /**
     * The sheet is shown on this fragment's child manager under the tag dialog, with this fragment
     * passed in as the ad listener.
     */
    override fun onQuoteItemClicked(quote: Quote) {
        (ItemListDialogFragment.newInstance(quote, this)).show(childFragmentManager, "dialog")
    }

    /**
     * Forwards the ShowAd callback to the activity.
     */
    override fun canShow() {
        MainActivity.showAd()
    }
}
