/*
 * Shows the home screen's category list, read from the executer that MainActivity opened.
 */
package com.alvinex.quotestemplate.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvinex.quotestemplate.CategoryAdapter
import com.alvinex.quotestemplate.MainActivity
import com.alvinex.quotestemplate.R

class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val categoriesList = view.findViewById<RecyclerView>(R.id.categories_recycler)
        categoriesList.layoutManager = LinearLayoutManager(requireContext())
        // Categories are read by a direct call on the main thread, unlike the favourites. The
        // lateinit executer must be set by MainActivity before this view is created, or the access
        // throws.
        categoriesList.adapter = CategoryAdapter(MainActivity.databaseExecuter.getCategories())
    }
}
