/*
 * Wraps the player_languages_list layout: a frame holding two sections, each made of a linear
 * layout and a RecyclerView, one for audio tracks and one for subtitles. Instances come from
 * inflate, which creates the views, or from bind, which attaches to an existing tree of that
 * layout. Overloads without a component use DataBindingUtil's default one. There is no model
 * field, so data reaches the two lists only through code that uses these view references.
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

public abstract class PlayerLanguagesListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout audiosContainer;

  @NonNull
  public final RecyclerView audiosList;

  @NonNull
  public final FrameLayout languagesContainer;

  @NonNull
  public final LinearLayout subtitlesContainer;

  @NonNull
  public final RecyclerView subtitlesList;

  /**
   * The superclass handles the root view and the field count. The five views are then stored in
   * final fields in the order given.
   */
  protected PlayerLanguagesListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout audiosContainer, RecyclerView audiosList, FrameLayout languagesContainer,
      LinearLayout subtitlesContainer, RecyclerView subtitlesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audiosContainer = audiosContainer;
    this.audiosList = audiosList;
    this.languagesContainer = languagesContainer;
    this.subtitlesContainer = subtitlesContainer;
    this.subtitlesList = subtitlesList;
  }

  @NonNull
  public static PlayerLanguagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. Otherwise it behaves like the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerLanguagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params to the inflated tree. It becomes the parent only when
    // attachToRoot is true.
    return ViewDataBinding.<PlayerLanguagesListBinding>inflateInternal(inflater, R.layout.player_languages_list, root, attachToRoot, component);
  }

  @NonNull
  public static PlayerLanguagesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerLanguagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the tree is detached until the caller adds getRoot()
    // somewhere.
    return ViewDataBinding.<PlayerLanguagesListBinding>inflateInternal(inflater, R.layout.player_languages_list, null, false, component);
  }

  public static PlayerLanguagesListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerLanguagesListBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a player_languages_list tree. The layout id decides which binding
    // is built before the cast.
    return (PlayerLanguagesListBinding)bind(component, view, R.layout.player_languages_list);
  }
}
