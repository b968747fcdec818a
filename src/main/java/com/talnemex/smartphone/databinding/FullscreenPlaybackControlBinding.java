/*
 * Ties the fullscreen_playback_control layout to a PlayerController model and exposes its
 * liveTimelineMessage text and playbackControls container as typed fields. Instances come from
 * inflate, which creates the view tree, or from bind, which wraps one already inflated. Every
 * overload passes the fullscreen_playback_control id to ViewDataBinding. setModel then supplies
 * the controller, and getModel returns mModel.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;

public abstract class FullscreenPlaybackControlBinding extends ViewDataBinding {
  /**
   * Both view fields are marked non-null, are final, and are set only in the constructor. Code
   * holding the binding can reach them without lookups.
   */
  @NonNull
  public final TextView liveTimelineMessage;

  @NonNull
  public final LinearLayout playbackControls;

  @Bindable
  protected PlayerController mModel;

  protected FullscreenPlaybackControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView liveTimelineMessage, LinearLayout playbackControls) {
    super(_bindingComponent, _root, _localFieldCount);
    this.liveTimelineMessage = liveTimelineMessage;
    this.playbackControls = playbackControls;
  }

  public abstract void setModel(@Nullable PlayerController model);

  @Nullable
  public PlayerController getModel() {
    return mModel;
  }

  @NonNull
  public static FullscreenPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the deprecated four-argument overload, which
    // does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FullscreenPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FullscreenPlaybackControlBinding>inflateInternal(inflater, R.layout.fullscreen_playback_control, root, attachToRoot, component);
  }

  @NonNull
  public static FullscreenPlaybackControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FullscreenPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FullscreenPlaybackControlBinding>inflateInternal(inflater, R.layout.fullscreen_playback_control, null, false, component);
  }

  public static FullscreenPlaybackControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FullscreenPlaybackControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the component first to match the base class's bind signature, then casts the result.
    // The view is expected to be the root of this layout.
    return (FullscreenPlaybackControlBinding)bind(component, view, R.layout.fullscreen_playback_control);
  }
}
