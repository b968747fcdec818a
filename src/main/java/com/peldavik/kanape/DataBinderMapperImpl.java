/*
 * Lets the data binding library look up bindings, layout ids and property names for this package,
 * and lists the mappers of the libraries it depends on. Both layout tables are empty, so every
 * layout lookup here ends with null or 0. A binding can still come from one of the mappers
 * returned by collectDependencies. Only the property-name lookup holds data, and it mirrors the
 * ids in BR.
 */
package com.peldavik.kanape;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
      /**
       * Empty table, so get returns its default of 0 for every layoutId and the tag checks below
       * are skipped.
       */
      private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // With the empty table this is 0 for any layoutId, e.g. 42 gives 0, so the method goes
    // straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null means this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below is never read from a null or empty array.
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
    // Null tag maps to 0, the value this method uses for "no layout".
    if (tag == null) {
      return 0;
    }
    // The map is empty, so any non-null tag also falls through to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry: convertBrIdToString(3) gives
    // "currentEvent", while 40 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talnemex.adapters.DataBinderMapperImpl());
    result.add(new com.talnemex.smartphone.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys 0 to 39 hold the same names as the matching BR constants.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(41);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "handler");
      sKeys.put(2, "model");
      sKeys.put(3, "currentEvent");
      sKeys.put(4, "paused");
      sKeys.put(5, "prepared");
      sKeys.put(6, "buffering");
      sKeys.put(7, "isAudioProcessing");
      sKeys.put(8, "timeshiftEnabled");
      sKeys.put(9, "duration");
      sKeys.put(10, "canChangeScaleType");
      sKeys.put(11, "timeshift");
      sKeys.put(12, "advertisement");
      sKeys.put(13, "logo");
      sKeys.put(14, "onKeyListener");
      sKeys.put(15, "activePlayer");
      sKeys.put(16, "relatedContentVisible");
      sKeys.put(17, "playbackControlsVisible");
      sKeys.put(18, "live");
      sKeys.put(19, "sleepTimerControlsVisible");
      sKeys.put(20, "startAt");
      sKeys.put(21, "toolbarControlsVisible");
      sKeys.put(22, "idle");
      sKeys.put(23, "playerName");
      sKeys.put(24, "currentPosition");
      sKeys.put(25, "maximized");
      sKeys.put(26, "isVisible");
      sKeys.put(27, "loading");
      sKeys.put(28, "endAt");
      sKeys.put(29, "volume");
      sKeys.put(30, "preparing");
      sKeys.put(31, "brightness");
      sKeys.put(32, "fullscreen");
      sKeys.put(33, "secondaryProgress");
      sKeys.put(34, "scaleType");
      sKeys.put(35, "nextEpisodePromptVisible");
      sKeys.put(36, "timeline");
      sKeys.put(37, "playing");
      sKeys.put(38, "timeshiftActive");
      sKeys.put(39, "showing");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Empty, so getLayoutId finds no tag in it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

  }
}
