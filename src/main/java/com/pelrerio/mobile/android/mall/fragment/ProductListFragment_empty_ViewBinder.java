/*
 * Binds ProductListFragment_empty by passing the target, finder and source to a new
 * ProductListBinder and returning it as the Unbinder.
 */
package com.pelrerio.mobile.android.mall.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductListFragment_empty_ViewBinder implements ViewBinder<ProductListFragment_empty> {
  @Override public Unbinder bind(Finder finder, ProductListFragment_empty target,
      Object source) {
    return new ProductListBinder<>(target, finder, source);
  }
}
