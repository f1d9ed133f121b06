/*
 * Binds a category row. The bound quote variable is a category name string that fills the row's
 * label and is also handed to loadImage for the row's image. Setters and invalidation set bits in
 * a dirty mask and request a rebind. executeBindings later takes and clears that mask under the
 * lock, and it writes the views only when a relevant bit is set and the string is non-null.
 */
package com.alvinex.quotestemplate.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.alvinex.quotestemplate.BR;
import com.alvinex.quotestemplate.BindingUtilsKt;
import com.alvinex.quotestemplate.R;
import com.google.android.material.button.MaterialButton;

public class RecyclerviewQuoteCategoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final MaterialButton viewButton;

  @Bindable
  protected String mQuote;

  /**
   * Starts as all ones, but the constructor's invalidateAll overwrites it with 0x2 before any
   * binding runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public RecyclerviewQuoteCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.categoryImage = root.findViewById(R.id.categoryImage);
    this.categoryName = root.findViewById(R.id.categoryName);
    this.viewButton = root.findViewById(R.id.viewButton);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 means rebind everything and setQuote adds bit 0x1; executeBindings tests 0x3, so
      // either bit leads to a view update.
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
      setQuote((String) variable);
      return true;
    }
    return false;
  }

  public void setQuote(@Nullable String quote) {
    this.mQuote = quote;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.quote);
    super.requestRebind();
  }

  @Nullable
  public String getQuote() {
    return mQuote;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The mask is copied and zeroed in one locked step, so a setQuote that arrives during the
      // view writes marks a fresh rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String quote = mQuote;
    // A null string leaves the label and image as they were, so a row whose variable is set back
    // to null keeps showing its last category.
    if ((dirtyFlags & 0x3L) != 0 && quote != null) {
      this.categoryName.setText(quote);
      BindingUtilsKt.loadImage(this.categoryImage, quote);
    }
  }
}
