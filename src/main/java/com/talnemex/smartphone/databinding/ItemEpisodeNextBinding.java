/*
 * Ties the item_episode_next layout to a PlayerController model. It exposes the next text, the
 * nextEpisodeLayout container, the nextEpisodePreview image, and the title and subtitle texts as
 * typed fields. Instances come from an inflate overload, which builds the view tree, or from bind,
 * which wraps a tree already inflated; each path reaches ViewDataBinding with this layout id.
 * setModel gives the binding its controller, and getModel returns mModel.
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
import com.talnemex.widgets.BaseImageView;

public abstract class ItemEpisodeNextBinding extends ViewDataBinding {
  @NonNull
  public final TextView next;

  @NonNull
  public final LinearLayout nextEpisodeLayout;

  @NonNull
  public final BaseImageView nextEpisodePreview;

  @NonNull
  public final TextView nextEpisodeSubtitle;

  @NonNull
  public final TextView nextEpisodeTitle;

  /**
   * Other bindings here also declare a PlayerController model, so one controller instance can be
   * set on several of them. This field only holds the reference.
   */
  @Bindable
  protected PlayerController mModel;

  /**
   * Arguments are stored in order. Three of them are TextViews, so passing next, subtitle or title
   * in the wrong position would compile but swap the views.
   */
  protected ItemEpisodeNextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView next, LinearLayout nextEpisodeLayout, BaseImageView nextEpisodePreview,
      TextView nextEpisodeSubtitle, TextView nextEpisodeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.next = next;
    this.nextEpisodeLayout = nextEpisodeLayout;
    this.nextEpisodePreview = nextEpisodePreview;
    this.nextEpisodeSubtitle = nextEpisodeSubtitle;
    this.nextEpisodeTitle = nextEpisodeTitle;
  }

  public abstract void setModel(@Nullable PlayerController model);

  @Nullable
  public PlayerController getModel() {
    return mModel;
  }

  @NonNull
  public static ItemEpisodeNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEpisodeNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEpisodeNextBinding>inflateInternal(inflater, R.layout.item_episode_next, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEpisodeNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEpisodeNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload gives no parent, so the layout root gets no layout params from one. For list
    // rows, the three-argument overload with the parent and attachToRoot false lets the root keep
    // its XML layout params.
    return ViewDataBinding.<ItemEpisodeNextBinding>inflateInternal(inflater, R.layout.item_episode_next, null, false, component);
  }

  public static ItemEpisodeNextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEpisodeNextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEpisodeNextBinding)bind(component, view, R.layout.item_episode_next);
  }
}
