/*
 * Builds QListViewModel with the executer and category given to the factory.
 */
package com.alvinex.quotestemplate.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alvinex.quotestemplate.DatabaseExecuter

class QListViewModelFactory(private val databaseExecuter: DatabaseExecuter, private val category: String) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A QListViewModel is returned whatever class is requested, through an unchecked cast to
        // T.
        return QListViewModel(databaseExecuter, category) as T
    }
}
