/*
 * Reads the quotes of one category on an IO coroutine and publishes them on the main thread
 * through read-only LiveData. The running job is cancelled when the view model is cleared.
 */
package com.alvinex.quotestemplate.ui.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvinex.quotestemplate.Coroutines
import com.alvinex.quotestemplate.DatabaseExecuter
import com.alvinex.quotestemplate.Quote
import kotlinx.coroutines.Job

class QListViewModel(private val databaseExecuter: DatabaseExecuter, private val category: String) : ViewModel() {
    private val _quotes = MutableLiveData<List<Quote>>()
    val quotes : LiveData<List<Quote>>
        get() { return _quotes}

    /**
     * Assigned only by loadQuotes, so it stays uninitialized until the first load.
     */
    private lateinit var job : Job

    fun loadQuotes() {
        job = Coroutines.ioThenMain(
                {databaseExecuter.getQuotesByCategory(category)},
                {_quotes.value = it}
        )
    }

    override fun onCleared() {
        super.onCleared()
        // The initialization check keeps onCleared from throwing when loadQuotes was never called.
        if (::job.isInitialized) job.cancel()
    }
}
