/*
 * Shows the quotes of one category in a scrolling list with a banner ad. The category comes from
 * the navigation arguments. Once the activity exists, the fragment titles the action bar from the
 * category. It then gets a view model for the lower-cased category through a factory and starts
 * the load. Each time quotes arrive, it rebuilds the list adapter. Tapping a quote opens a dialog,
 * and this fragment is passed to it as the callback that asks the main activity to show an ad.
 */
package com.alvinex.quotestemplate.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.alvinex.quotestemplate.MainActivity
import com.alvinex.quotestemplate.Quote
import com.alvinex.quotestemplate.QuoteAdapter
import com.alvinex.quotestemplate.QuoteClicked
import com.alvinex.quotestemplate.R
import com.alvinex.quotestemplate.ShowAd
import com.alvinex.quotestemplate.ui.ItemListDialogFragment

class QListFragment : Fragment(), QuoteClicked, ShowAd {
    private var viewModelQ: QListViewModel? = null
    private var adView: AdView? = null
    val args: QListFragmentArgs by navArgs()

    companion object {
        fun newInstance() = QListFragment()
    }

    private lateinit var qListViewModel: QListViewModel
    private lateinit var factory: QListViewModelFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quotes_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as AppCompatActivity
        // Underscores become spaces and the first letter is upper-cased, so "love_life" becomes
        // "Love life".
        activity.supportActionBar?.title =
            args.category.replace("_", " ").capitalize()

        factory = QListViewModelFactory(MainActivity.databaseExecuter, args.category.toLowerCase())
        // The factory is consulted only when this fragment has no view model of this class yet.
        qListViewModel = ViewModelProviders.of(this, factory).get(QListViewModel::class.java)
        qListViewModel.loadQuotes()

        MainActivity.showAd()

        // Tying the observer to the view lifecycle stops updates once the view is destroyed; every
        // emission installs a new adapter over the whole list.
        qListViewModel.quotes.observe(viewLifecycleOwner, Observer {
            val quotesList = view!!.findViewById<RecyclerView>(R.id.quotes_recycler)
            quotesList.layoutManager =
                LinearLayoutManager(requireContext())
            quotesList.adapter =
                QuoteAdapter(it, this)
        })

        val adRequest = AdRequest.Builder().build()
        view!!.findViewById<AdView>(R.id.listBan).loadAd(adRequest)
    }

    /**
     * This fragment is handed over as the ShowAd callback, so the dialog can reach canShow.
     */
    override fun onQuoteItemClicked(quote: Quote) {
        (ItemListDialogFragment.newInstance(quote, this)).show(childFragmentManager, "dialog")
    }

    override fun canShow() {
        MainActivity.showAd()
    }
}
