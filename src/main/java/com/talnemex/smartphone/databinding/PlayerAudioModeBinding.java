/*
 * Ties the player_audio_mode layout to a PlayerController model and exposes four views as typed
 * fields: a logo image, the playerAudioModeContainer layout, an auto-resizing text view and the
 * switchToAuto button. Instances come from inflate, which builds the views, or bind, which wraps
 * views already inflated. Every overload passes player_audio_mode to ViewDataBinding. setModel
 * then supplies the controller, and getModel returns mModel.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.widgets.AutoResizeTextView;
import com.talnemex.widgets.BaseImageView;

public abstract class PlayerAudioModeBinding extends ViewDataBinding {
  @NonNull
  public final BaseImageView logo;

  @NonNull
  public final RelativeLayout playerAudioModeContainer;

  @NonNull
  public final AutoResizeTextView playerAudioModeText;

  @NonNull
  public final Button switchToAuto;

  @Bindable
  protected PlayerController mModel;

  /**
   * The views arrive already inflated and are only stored, in the order the parameters list them.
   * The base constructor runs first, as Java requires.
   */
  protected PlayerAudioModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BaseImageView logo, RelativeLayout playerAudioModeContainer,
      AutoResizeTextView playerAudioModeText, Button switchToAuto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
    this.playerAudioModeContainer = playerAudioModeContainer;
    this.playerAudioModeText = playerAudioModeText;
    this.switchToAuto = switchToAuto;
  }

  /**
   * Abstract, so the concrete binding decides how the controller is stored and applied. The
   * annotation allows null.
   */
  public abstract void setModel(@Nullable PlayerController model);

  @Nullable
  public PlayerController getModel() {
    return mModel;
  }

  @NonNull
  public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PlayerAudioModeBinding>inflateInternal(inflater, R.layout.player_audio_mode, root, attachToRoot, component);
  }

  @NonNull
  public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PlayerAudioModeBinding>inflateInternal(inflater, R.layout.player_audio_mode, null, false, component);
  }

  public static PlayerAudioModeBinding bind(@NonNull View view) {
    // Uses the default component, so this is the overload to call. The view is expected to be the
    // root of player_audio_mode.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerAudioModeBinding bind(@NonNull View view, @Nullable Object component) {
    return (PlayerAudioModeBinding)bind(component, view, R.layout.player_audio_mode);
  }
}
