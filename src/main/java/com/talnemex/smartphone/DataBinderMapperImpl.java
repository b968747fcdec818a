package com.talnemex.smartphone;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.databinding.ActivityPageSignInBindingLandImpl;

import java.util.HashMap;

/**
 * Maps this package's layouts to their binding classes. Only activity_page_sign_in has a binding Impl
 * (ActivityPageSignInBindingLandImpl), so its portrait and landscape tags both bind it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPAGESIGNIN = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_page_sign_in, LAYOUT_ACTIVITYPAGESIGNIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYPAGESIGNIN: {
          if ("layout/activity_page_sign_in_0".equals(tag) || "layout-land/activity_page_sign_in_0".equals(tag)) {
            return new ActivityPageSignInBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_page_sign_in is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so a view array is never bound.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // This package's BR ids are the app's: com.peldavik.kanape.DataBinderMapperImpl names them.
    return null;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_page_sign_in_0", R.layout.activity_page_sign_in);
      sKeys.put("layout-land/activity_page_sign_in_0", R.layout.activity_page_sign_in);
    }
  }
}
