/*
 * Binds the player_sleep_timer layout to a PlayerController. It exposes no view fields, so
 * everything the layout shows comes from expressions over the model. Callers inflate or bind the
 * layout, then pass a controller to setModel. Each factory overload without a component uses
 * DataBindingUtil's default component.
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

public abstract class PlayerSleepTimerBinding extends ViewDataBinding {
  @Bindable
  protected PlayerController mModel;

  /**
   * Only the component, the root and the observed-field count are passed up, since this binding
   * keeps no view references of its own.
   */
  protected PlayerSleepTimerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The concrete binding implements this to store the controller for the layout. Null is accepted.
   */
  public abstract void setModel(@Nullable PlayerController model);

  @Nullable
  public PlayerController getModel() {
    // Null until a controller has been stored.
    return mModel;
  }

  @NonNull
  public static PlayerSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the tree to root only when attachToRoot is true. Otherwise root supplies just the
    // layout params.
    return ViewDataBinding.<PlayerSleepTimerBinding>inflateInternal(inflater, R.layout.player_sleep_timer, root, attachToRoot, component);
  }

  @NonNull
  public static PlayerSleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a detached tree. The caller must add getRoot() to a parent.
    return ViewDataBinding.<PlayerSleepTimerBinding>inflateInternal(inflater, R.layout.player_sleep_timer, null, false, component);
  }

  public static PlayerSleepTimerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerSleepTimerBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from player_sleep_timer, because that id selects the binding
    // before the cast.
    return (PlayerSleepTimerBinding)bind(component, view, R.layout.player_sleep_timer);
  }
}
