/*
 * Ties the activity_sign_up_web layout to a SignUpWebView model and exposes the toolbar and an
 * ExtendedWebView as typed fields. inflate builds a fresh view tree and bind wraps one already
 * inflated; both routes hand the layout id to ViewDataBinding. setModel then supplies the model,
 * and getModel reads mModel.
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
import com.talnemex.v3.view.SignUpWebView;
import com.talnemex.widgets.ExtendedWebView;

public abstract class ActivitySignUpWebBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ExtendedWebView webView;

  @Bindable
  protected SignUpWebView mModel;

  protected ActivitySignUpWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, ExtendedWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }

  /**
   * Abstract, so the concrete binding decides how a new model lands in mModel and how the views
   * refresh.
   */
  public abstract void setModel(@Nullable SignUpWebView model);

  @Nullable
  public SignUpWebView getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySignUpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignUpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignUpWebBinding>inflateInternal(inflater, R.layout.activity_sign_up_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignUpWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignUpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload passes no parent and attachToRoot false, so the caller must attach the
    // returned root view itself.
    return ViewDataBinding.<ActivitySignUpWebBinding>inflateInternal(inflater, R.layout.activity_sign_up_web, null, false, component);
  }

  public static ActivitySignUpWebBinding bind(@NonNull View view) {
    // Uses the same default component as the inflate overloads, so a view bound here and one
    // inflated there share that component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignUpWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySignUpWebBinding)bind(component, view, R.layout.activity_sign_up_web);
  }
}
