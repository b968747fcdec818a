/*
 * Ties the activity_profile_users layout to a ProfilesListView model and exposes its items list
 * and toolbar as typed fields. An instance comes from an inflate overload, which inflates the
 * layout, or from bind, which wraps a root view that is already inflated. Both routes end in
 * ViewDataBinding with this layout id. setModel then hands over the model, and getModel returns
 * whatever mModel holds, which starts as null.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.R;
import com.talnemex.v3.view.ProfilesListView;
import com.talnemex.widgets.RecyclerViewTv6;

public abstract class ActivityProfileUsersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerViewTv6 items;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected ProfilesListView mModel;

  /**
   * _localFieldCount passes straight to the base class, which uses it to size its per-field
   * observer storage. The two views are stored as given.
   */
  protected ActivityProfileUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerViewTv6 items, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.items = items;
    this.toolbar = toolbar;
  }

  public abstract void setModel(@Nullable ProfilesListView model);

  @Nullable
  public ProfilesListView getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityProfileUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component, so this is the non-deprecated path. With attachToRoot
    // true, the new view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProfileUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileUsersBinding>inflateInternal(inflater, R.layout.activity_profile_users, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProfileUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileUsersBinding>inflateInternal(inflater, R.layout.activity_profile_users, null, false, component);
  }

  public static ActivityProfileUsersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileUsersBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityProfileUsersBinding)bind(component, view, R.layout.activity_profile_users);
  }
}
