/*
 * Ties the item_user_new_profile layout to two bound variables, a NewProfileItem model and an
 * ItemClickListener handler, and exposes no views as fields. Instances come from inflate or bind,
 * and both reach ViewDataBinding with this layout id. The two setters are abstract, and each has a
 * matching getter that reads its field.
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
import com.talnemex.v3.items.NewProfileItem;
import com.talnemex.v3.view.ItemClickListener;

public abstract class ItemUserNewProfileBinding extends ViewDataBinding {
  @Bindable
  protected NewProfileItem mModel;

  @Bindable
  protected ItemClickListener mHandler;

  /**
   * With no views to hold, the constructor only forwards to the base class and passes
   * _localFieldCount through unchanged.
   */
  protected ItemUserNewProfileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable NewProfileItem model);

  @Nullable
  public NewProfileItem getModel() {
    return mModel;
  }

  public abstract void setHandler(@Nullable ItemClickListener handler);

  @Nullable
  public ItemClickListener getHandler() {
    return mHandler;
  }

  @NonNull
  public static ItemUserNewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component in place of the deprecated parameter, so callers of this
    // overload avoid the deprecated one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUserNewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemUserNewProfileBinding>inflateInternal(inflater, R.layout.item_user_new_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUserNewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUserNewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemUserNewProfileBinding>inflateInternal(inflater, R.layout.item_user_new_profile, null, false, component);
  }

  public static ItemUserNewProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUserNewProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemUserNewProfileBinding)bind(component, view, R.layout.item_user_new_profile);
  }
}
