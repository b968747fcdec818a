/*
 * Ties the item_user_profile layout to a ProfileItem model and an ItemClickListener handler,
 * exposing the name TextView as a field. inflate creates the view tree and bind wraps one already
 * inflated; each path gives ViewDataBinding this layout id. setModel and setHandler are abstract,
 * and getModel and getHandler read back mModel and mHandler.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.R;
import com.talnemex.v3.items.ProfileItem;
import com.talnemex.v3.view.ItemClickListener;

public abstract class ItemUserProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView name;

  /**
   * Both bindable fields start as null by Java default. Being protected, they change only through
   * the abstract setters or in subclasses.
   */
  @Bindable
  protected ProfileItem mModel;

  @Bindable
  protected ItemClickListener mHandler;

  protected ItemUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.name = name;
  }

  public abstract void setModel(@Nullable ProfileItem model);

  @Nullable
  public ProfileItem getModel() {
    return mModel;
  }

  public abstract void setHandler(@Nullable ItemClickListener handler);

  @Nullable
  public ItemClickListener getHandler() {
    return mHandler;
  }

  @NonNull
  public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. When root is given with attachToRoot false, the row's root view gets
    // layout params from root without being added to it.
    return ViewDataBinding.<ItemUserProfileBinding>inflateInternal(inflater, R.layout.item_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemUserProfileBinding>inflateInternal(inflater, R.layout.item_user_profile, null, false, component);
  }

  public static ItemUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id fixes the binding class, which is what makes the cast to
    // ItemUserProfileBinding hold.
    return (ItemUserProfileBinding)bind(component, view, R.layout.item_user_profile);
  }
}
