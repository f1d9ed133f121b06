/*
 * Maps a layout resource id to the data binding class for that layout. The category row and the
 * quote row layouts each get their own binding, built over a view that is already inflated.
 */
package androidx.databinding;

import android.view.View;
import com.alvinex.quotestemplate.R;
import com.alvinex.quotestemplate.databinding.RecyclerviewQuoteCategoryBinding;
import com.alvinex.quotestemplate.databinding.RecyclerviewQuoteItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.recyclerview_quote_category) {
      return new RecyclerviewQuoteCategoryBinding(component, view);
    }
    if (layoutId == R.layout.recyclerview_quote_item) {
      return new RecyclerviewQuoteItemBinding(component, view);
    }
    // Any other layout id gets null. The multi-view and tag lookups below also give null or 0 for
    // every input.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only the quote variable id has a name; every other id maps to null.
    return localId == com.alvinex.quotestemplate.BR.quote ? "quote" : null;
  }
}
