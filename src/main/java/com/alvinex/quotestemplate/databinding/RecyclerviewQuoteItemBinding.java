/*
 * Binds a quote row: the bound Quote supplies the text and the author for the row's two text
 * views. It uses the same dirty-mask pattern as the category binding. setQuote or invalidateAll
 * set a bit and request a rebind, and executeBindings takes and clears the mask under the lock
 * before it touches any view.
 */
package com.alvinex.quotestemplate.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.alvinex.quotestemplate.BR;
import com.alvinex.quotestemplate.Quote;
import com.alvinex.quotestemplate.R;

public class RecyclerviewQuoteItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView quoteText;

  @NonNull
  public final TextView quoteAuthor;

  @Bindable
  protected Quote mQuote;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public RecyclerviewQuoteItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.quoteText = root.findViewById(R.id.quoteText);
    this.quoteAuthor = root.findViewById(R.id.quoteAuthor);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the invalidate-all bit and 0x1 the quote bit; with no other variables, the 0x3 test
      // in executeBindings accepts either one.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.quote == variableId) {
      setQuote((Quote) variable);
      return true;
    }
    return false;
  }

  public void setQuote(@Nullable Quote quote) {
    this.mQuote = quote;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.quote);
    super.requestRebind();
  }

  @Nullable
  public Quote getQuote() {
    return mQuote;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field of the Quote is observed, so changing a Quote in place does not refresh the row
    // until setQuote or invalidateAll runs again.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Quote quote = mQuote;
    // With a null quote both text views keep their previous text.
    if ((dirtyFlags & 0x3L) != 0 && quote != null) {
      this.quoteText.setText(quote.getQuote());
      this.quoteAuthor.setText(quote.getAuthor());
    }
  }
}
