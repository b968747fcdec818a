/*
 * Binds the activity_change_password layout and exposes its views as final fields: a button, two
 * TextInputLayouts, two FrameLayouts, a LinearLayout and the toolbar. Static factories either
 * inflate the layout or attach to an existing view. Each inflate and bind overload without a
 * component argument forwards DataBindingUtil's default component to the overload that takes one.
 * Those overloads pass the fixed layout id to ViewDataBinding's internal helpers.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.R;

public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button changePassword;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final TextInputLayout newPassword;

  @NonNull
  public final TextInputLayout oldPassword;

  @NonNull
  public final FrameLayout passwordChanged;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * The concrete subclass passes in the views found in the layout. Each is stored once here and,
   * being final, never reassigned, so readers see the same view objects for the binding's whole
   * life.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button changePassword, FrameLayout loading, TextInputLayout newPassword,
      TextInputLayout oldPassword, FrameLayout passwordChanged, LinearLayout rootContainer,
      androidx.appcompat.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePassword = changePassword;
    this.loading = loading;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.passwordChanged = passwordChanged;
    this.rootContainer = rootContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the layout's root element gets no parent layout
    // params. The returned binding's root view is also not attached to any ViewGroup.
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind helper which binding to build for the view. The result is
    // cast back because that helper returns the base type.
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
