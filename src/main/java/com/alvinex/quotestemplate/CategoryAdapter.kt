/*
 * Shows category names in a RecyclerView, one inflated data-bound row each; tapping a row or its
 * view button navigates from the home screen to the quote list, passing that category as the
 * navigation argument.
 */
package com.alvinex.quotestemplate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.alvinex.quotestemplate.databinding.RecyclerviewQuoteCategoryBinding
import com.alvinex.quotestemplate.ui.home.HomeFragmentDirections

class CategoryAdapter(private val categories: List<String>): RecyclerView.Adapter<CategoryAdapter.MyCategoryHolder>() {

    inner class MyCategoryHolder(val recyclerviewQuoteCategoryBinding: RecyclerviewQuoteCategoryBinding)
        :RecyclerView.ViewHolder(recyclerviewQuoteCategoryBinding.root){}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCategoryHolder {
        return MyCategoryHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.recyclerview_quote_category, parent, false))
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * The row and its button get the same listener, so either tap opens the quote list; for
     * example, tapping row 2 of [Love, Life, Hope] passes Hope.
     */
    override fun onBindViewHolder(holder: MyCategoryHolder, position: Int) {
        holder.recyclerviewQuoteCategoryBinding.quote = categories[position]
        holder.recyclerviewQuoteCategoryBinding.root.setOnClickListener{
            val action = HomeFragmentDirections.actionNavHomeToNavQlist(categories[position])
            it.findNavController().navigate(action)
        }
        holder.recyclerviewQuoteCategoryBinding.viewButton.setOnClickListener{
            val action = HomeFragmentDirections.actionNavHomeToNavQlist(categories[position])
            it.findNavController().navigate(action)
        }
    }


}
