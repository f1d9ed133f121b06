/*
 * Holds the required category argument and converts it to and from a Bundle under the key
 * "category".
 */
package com.alvinex.quotestemplate.ui.list

import android.os.Bundle
import androidx.navigation.NavArgs

data class QListFragmentArgs(
  val category: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putString("category", this.category)
    return __result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): QListFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(QListFragmentArgs::class.java.classLoader)
      val __category : String?
      if (bundle.containsKey("category")) {
        __category = bundle.getString("category")
        // A missing key and a null value both end in IllegalArgumentException, so a built instance
        // always has a non-null category.
        requireNotNull(__category) { "Argument \"category\" is marked as non-null but was passed a null value." }
      } else {
        throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
      }
      return QListFragmentArgs(__category)
    }
  }
}
