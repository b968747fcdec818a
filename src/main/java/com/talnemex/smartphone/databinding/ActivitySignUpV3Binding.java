/*
 * Ties the activity_sign_up_v3 layout to a SignUpView model and exposes ten of its views as typed
 * fields. Four are text inputs, each paired with an error TextView; the others are the password
 * input's TextInputLayout and the toolbar. Creation goes through inflate for a fresh view tree or
 * bind for one already inflated, and every overload ends in ViewDataBinding with the same layout
 * id. setModel then supplies the model through the abstract setter, and getModel reads mModel
 * back.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.R;
import com.talnemex.v3.view.SignUpView;

public abstract class ActivitySignUpV3Binding extends ViewDataBinding {
  @NonNull
  public final EditText email;

  @NonNull
  public final TextView emailError;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameError;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView passwordError;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView phoneError;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected SignUpView mModel;

  /**
   * Each view argument is stored once in its final field, so the references stay fixed for the
   * binding's life. Several arguments share a type, such as the EditText inputs email and name, so
   * swapping them would still compile.
   */
  protected ActivitySignUpV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText email, TextView emailError, EditText name, TextView nameError, EditText password,
      TextView passwordError, TextInputLayout passwordLayout, EditText phone, TextView phoneError,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.email = email;
    this.emailError = emailError;
    this.name = name;
    this.nameError = nameError;
    this.password = password;
    this.passwordError = passwordError;
    this.passwordLayout = passwordLayout;
    this.phone = phone;
    this.phoneError = phoneError;
    this.toolbar = toolbar;
  }

  public abstract void setModel(@Nullable SignUpView model);

  @Nullable
  public SignUpView getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySignUpV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignUpV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root is used only to resolve the layout root's layout
    // params. With true, the inflated tree is also added to root.
    return ViewDataBinding.<ActivitySignUpV3Binding>inflateInternal(inflater, R.layout.activity_sign_up_v3, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignUpV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignUpV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignUpV3Binding>inflateInternal(inflater, R.layout.activity_sign_up_v3, null, false, component);
  }

  public static ActivitySignUpV3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignUpV3Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks this binding type, which is what makes the cast hold. The view passed in
    // is expected to be the root of activity_sign_up_v3.
    return (ActivitySignUpV3Binding)bind(component, view, R.layout.activity_sign_up_v3);
  }
}
