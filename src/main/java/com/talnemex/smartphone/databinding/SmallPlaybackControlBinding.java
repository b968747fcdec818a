/*
 * Connects the small_playback_control layout to a PlayerController. No views are exposed, so the
 * controls draw their state from the model through layout expressions. A caller obtains the
 * binding with inflate or bind, and then supplies the controller with setModel. Overloads that
 * omit the component pass DataBindingUtil's default.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;

public abstract class SmallPlaybackControlBinding extends ViewDataBinding {
  @Bindable
  protected PlayerController mModel;

  /**
   * Only the superclass state is set up here: component, root view and the number of observed
   * fields.
   */
  protected SmallPlaybackControlBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implemented by the concrete binding, which stores the controller for the layout expressions.
   * Null may be passed.
   */
  public abstract void setModel(@Nullable PlayerController model);

  @Nullable
  public PlayerController getModel() {
    // Returns null while no controller has been stored.
    return mModel;
  }

  @NonNull
  public static SmallPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmallPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives the new tree its layout params. The tree joins root only if attachToRoot is true.
    return ViewDataBinding.<SmallPlaybackControlBinding>inflateInternal(inflater, R.layout.small_playback_control, root, attachToRoot, component);
  }

  @NonNull
  public static SmallPlaybackControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmallPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the tree without a parent. The caller is responsible for attaching getRoot().
    return ViewDataBinding.<SmallPlaybackControlBinding>inflateInternal(inflater, R.layout.small_playback_control, null, false, component);
  }

  public static SmallPlaybackControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmallPlaybackControlBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a small_playback_control tree. The layout id chooses the binding type
    // that the cast relies on.
    return (SmallPlaybackControlBinding)bind(component, view, R.layout.small_playback_control);
  }
}
