/*
 * Binds the activity_confirm_user_v3 layout, which has one toolbar field and one bindable model of
 * type ConfirmUserBySmsScreenView. Inflate and bind overloads without a component argument pass
 * DataBindingUtil's default component to their counterparts. Those counterparts hand the fixed
 * layout id to ViewDataBinding's helpers. Callers set the model through the abstract setModel and
 * read it back with getModel.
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
import com.talnemex.v3.view.ConfirmUserBySmsScreenView;

public abstract class ActivityConfirmUserV3Binding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @Bindable
  protected ConfirmUserBySmsScreenView mModel;

  protected ActivityConfirmUserV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  /**
   * Declared abstract, so storing the model into mModel and any rebinding happen in the concrete
   * subclass. getModel only reads the field.
   */
  public abstract void setModel(@Nullable ConfirmUserBySmsScreenView model);

  @Nullable
  public ConfirmUserBySmsScreenView getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityConfirmUserV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConfirmUserV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConfirmUserV3Binding>inflateInternal(inflater, R.layout.activity_confirm_user_v3, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConfirmUserV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConfirmUserV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConfirmUserV3Binding>inflateInternal(inflater, R.layout.activity_confirm_user_v3, null, false, component);
  }

  public static ActivityConfirmUserV3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConfirmUserV3Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityConfirmUserV3Binding)bind(component, view, R.layout.activity_confirm_user_v3);
  }
}
