/*
 * Immutable record of one quote row; author may be null.
 */
package com.alvinex.quotestemplate

import java.io.Serializable

data class Quote(
    val id: Int,
    val category: String,
    val quote: String,
    val author: String?,
    val favorited: Boolean) : Serializable
