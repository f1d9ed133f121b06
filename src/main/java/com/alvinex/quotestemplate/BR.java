/*
 * Ids of bindable variables; the bindings match setVariable ids against quote.
 */
package com.alvinex.quotestemplate;

public class BR {
  public static final int _all = 0;

  public static final int quote = 1;
}
