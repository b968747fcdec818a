/*
 * Exposes the main player layout as typed views: an advertisement frame, time labels, a progress
 * frame, the player root, a toolbar, a preview image, a related-content list and the subtitle
 * text. It also exposes one bindable PlayerController model. A screen first gets an instance
 * through inflate or bind and then calls setModel, so the layout's bindings have a controller to
 * read. Until a model is stored, getModel returns null. The static factories follow the same
 * pattern as the other player bindings, with only the layout id differing.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.widgets.BaseImageView;

public abstract class PlayerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout advertisementContainer;

  @NonNull
  public final TextView endAt;

  @NonNull
  public final FrameLayout imageProgress;

  @NonNull
  public final FrameLayout playerRoot;

  @NonNull
  public final Toolbar playerToolbar;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final RecyclerView relatedContentList;

  @NonNull
  public final TextView startAt;

  @NonNull
  public final AppCompatTextView subtitlesText;

  @Bindable
  protected PlayerController mModel;

  /**
   * Nine views arrive from the concrete binding in this fixed parameter order. Each is stored in
   * its matching final field once the superclass has taken the root view.
   */
  protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout advertisementContainer, TextView endAt, FrameLayout imageProgress,
      FrameLayout playerRoot, Toolbar playerToolbar, BaseImageView preview,
      RecyclerView relatedContentList, TextView startAt, AppCompatTextView subtitlesText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertisementContainer = advertisementContainer;
    this.endAt = endAt;
    this.imageProgress = imageProgress;
    this.playerRoot = playerRoot;
    this.playerToolbar = playerToolbar;
    this.preview = preview;
    this.relatedContentList = relatedContentList;
    this.startAt = startAt;
    this.subtitlesText = subtitlesText;
  }

  /**
   * Declared abstract, so the concrete binding decides how a new controller reaches the layout
   * expressions. The annotation allows null, for example to detach the controller.
   */
  public abstract void setModel(@Nullable PlayerController model);

  @Nullable
  public PlayerController getModel() {
    // Holds null until a controller has been stored.
    return mModel;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.player under root. The root view is attached to root only when
    // attachToRoot is true.
    return ViewDataBinding.<PlayerBinding>inflateInternal(inflater, R.layout.player, root, attachToRoot, component);
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root view is built without a parent and is not attached. The caller places getRoot()
    // where it is needed.
    return ViewDataBinding.<PlayerBinding>inflateInternal(inflater, R.layout.player, null, false, component);
  }

  public static PlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // This works only for a view inflated from R.layout.player. A view from another layout would
    // not produce a PlayerBinding here.
    return (PlayerBinding)bind(component, view, R.layout.player);
  }
}
