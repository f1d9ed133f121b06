/*
 * Builds the navigation action from home to the quote list, carrying the chosen category as the
 * category string argument.
 */
package com.alvinex.quotestemplate.ui.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alvinex.quotestemplate.R

class HomeFragmentDirections private constructor() {
  /**
   * Being a data class, two actions with the same category compare equal.
   */
  private data class ActionNavHomeToNavQlist(
    val category: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_home_to_nav_qlist

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("category", this.category)
      return result
    }
  }

  companion object {
    fun actionNavHomeToNavQlist(category: String): NavDirections = ActionNavHomeToNavQlist(category)
  }
}
