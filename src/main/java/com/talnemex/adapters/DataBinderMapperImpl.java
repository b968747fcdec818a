package com.talnemex.adapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Maps this package's layouts to their binding classes. No binding Impl is present in
 * com.talnemex.adapters.databinding (SimpleItemBinding is abstract), so no layout is mapped.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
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
    // This package's BR ids are the app's: com.peldavik.kanape.DataBinderMapperImpl names them.
    return null;
  }
}
