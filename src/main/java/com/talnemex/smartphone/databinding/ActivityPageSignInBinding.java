/*
 * Binds the activity_page_sign_in layout and exposes its two EditText fields, the toolbar and a
 * MaterialButton as final fields, alongside one bindable model of type SignInDefaultView. The
 * model is set through the abstract setModel and read through getModel, which returns the
 * protected mModel field as it stands. Inflate and bind overloads without a component argument
 * forward DataBindingUtil's default component to the overload that takes one. That overload passes
 * the fixed layout id to ViewDataBinding.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.talnemex.smartphone.R;
import com.talnemex.v3.view.SignInDefaultView;

public abstract class ActivityPageSignInBinding extends ViewDataBinding {
  @NonNull
  public final EditText password;

  @NonNull
  public final EditText phone;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final MaterialButton vk;

  @Bindable
  protected SignInDefaultView mModel;

  /**
   * Each view is assigned exactly once, in parameter order. mModel is left null here until a model
   * is set.
   */
  protected ActivityPageSignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText password, EditText phone, androidx.appcompat.widget.Toolbar toolbar,
      MaterialButton vk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.password = password;
    this.phone = phone;
    this.toolbar = toolbar;
    this.vk = vk;
  }

  public abstract void setModel(@Nullable SignInDefaultView model);

  @Nullable
  public SignInDefaultView getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityPageSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPageSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPageSignInBinding>inflateInternal(inflater, R.layout.activity_page_sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPageSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPageSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPageSignInBinding>inflateInternal(inflater, R.layout.activity_page_sign_in, null, false, component);
  }

  public static ActivityPageSignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPageSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind helper returns ViewDataBinding. The layout id
    // selects which binding that helper creates for the view.
    return (ActivityPageSignInBinding)bind(component, view, R.layout.activity_page_sign_in);
  }
}
