/*
 * Binds a list of Quote objects to data-bound RecyclerView rows and forwards a tapped row's quote
 * to the QuoteClicked listener supplied by the caller, which decides what happens next.
 */
package com.alvinex.quotestemplate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.alvinex.quotestemplate.databinding.RecyclerviewQuoteItemBinding

class QuoteAdapter(private val quotes: List<Quote>, private val quoteClicked: QuoteClicked): RecyclerView.Adapter<QuoteAdapter.MyQuoteHolder>() {

    inner class MyQuoteHolder(val recyclerviewQuoteItemBinding: RecyclerviewQuoteItemBinding)
        :RecyclerView.ViewHolder(recyclerviewQuoteItemBinding.root){}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyQuoteHolder {
        return MyQuoteHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.recyclerview_quote_item, parent, false))
    }

    override fun getItemCount(): Int {
        return quotes.size
    }

    /**
     * The listener is reset on every bind, so a recycled row reports the quote at its new position
     * rather than the one it showed before.
     */
    override fun onBindViewHolder(holder: MyQuoteHolder, position: Int) {
        holder.recyclerviewQuoteItemBinding.quote = quotes[position]
        holder.recyclerviewQuoteItemBinding.root.setOnClickListener{
            quoteClicked.onQuoteItemClicked(quotes[position])
        }
    }

}
