/*
 * Gives typed access to the views of the player_bandwidth_list layout: a list, the frame that
 * holds it, a BandwidthProgress widget and the linear layout around that widget. A caller gets an
 * instance either from an inflate overload, which builds a new view tree from the layout, or from
 * bind, which wraps a tree already inflated from it. Each overload without a component argument
 * forwards to its counterpart, passing DataBindingUtil's default component. No bindable variable
 * is declared, so the four views are fixed when the object is built.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.smartphone.R;
import com.talnemex.widgets.BandwidthProgress;

public abstract class PlayerBandwidthListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView bandwithList;

  @NonNull
  public final FrameLayout bandwithListContainer;

  @NonNull
  public final BandwidthProgress bandwithTriangleProgress;

  @NonNull
  public final LinearLayout triangleLayout;

  /**
   * The superclass takes the component, the root view and the count of observed fields first. The
   * four views are then kept in final fields and cannot be swapped for other views later.
   */
  protected PlayerBandwidthListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView bandwithList, FrameLayout bandwithListContainer,
      BandwidthProgress bandwithTriangleProgress, LinearLayout triangleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandwithList = bandwithList;
    this.bandwithListContainer = bandwithListContainer;
    this.bandwithTriangleProgress = bandwithTriangleProgress;
    this.triangleLayout = triangleLayout;
  }

  @NonNull
  public static PlayerBandwidthListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so both three-argument and four-argument calls inflate
    // the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerBandwidthListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the root view is only given layout params that match root and is
    // not added to it. With true, it is added to root at once.
    return ViewDataBinding.<PlayerBandwidthListBinding>inflateInternal(inflater, R.layout.player_bandwidth_list, root, attachToRoot, component);
  }

  @NonNull
  public static PlayerBandwidthListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerBandwidthListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent means the root view gets no parent layout params. The caller must add
    // getRoot() to a container itself.
    return ViewDataBinding.<PlayerBandwidthListBinding>inflateInternal(inflater, R.layout.player_bandwidth_list, null, false, component);
  }

  public static PlayerBandwidthListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerBandwidthListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a player_bandwidth_list tree, because that layout
    // id selects which binding is created.
    return (PlayerBandwidthListBinding)bind(component, view, R.layout.player_bandwidth_list);
  }
}
