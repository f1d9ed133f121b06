package com.alvinex.quotestemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object Coroutines {
    /**
     * Hands work's result, which may be null, to callback on the main dispatcher.
     */
    fun<T: Any> ioThenMain( work:suspend (() -> T?), callback:((T?) -> Unit)) =
        CoroutineScope(Dispatchers.Main).launch {
            // Unconfined starts work on the calling thread and keeps it there until work first
            // suspends.
            val data = CoroutineScope(Dispatchers.Unconfined).async rt@{
                return@rt work()

            }.await()
            callback(data)
        }
}
