/*
 * Binds the simple_item layout to two data-binding variables, a SimpleModel and a SimpleHandler.
 * The static inflate and bind methods create the binding by layout id, and a concrete subclass
 * implements the setters that store the variables and refresh the views.
 */
package com.talnemex.adapters.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnemex.adapters.R;
import com.talnemex.adapters.SimpleHandler;
import com.talnemex.adapters.SimpleModel;

public abstract class SimpleItemBinding extends ViewDataBinding {
  /**
   * Getters read these fields directly, while writes go through the abstract setters so the
   * subclass can react to the change.
   */
  @Bindable
  protected SimpleModel mModel;

  @Bindable
  protected SimpleHandler mHandler;

  @Nullable
  public SimpleModel getModel() {
    return mModel;
  }

  @Nullable
  public SimpleHandler getHandler() {
    return mHandler;
  }

  public abstract void setModel(@Nullable SimpleModel model);

  public abstract void setHandler(@Nullable SimpleHandler handler);

  protected SimpleItemBinding(Object _bindingComponent, View _root, int localFieldCount) {
    super(_bindingComponent, _root, localFieldCount);
  }

  /**
   * Uses DataBindingUtil's default component and defers to the four-argument overload.
   */
  @NonNull
  public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.simple_item; when attachToRoot is false the root only supplies layout
    // parameters.
    return ViewDataBinding.<SimpleItemBinding>inflateInternal(inflater, R.layout.simple_item, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with no attaching, so the caller must add the returned root view to a
    // parent.
    return ViewDataBinding.<SimpleItemBinding>inflateInternal(inflater, R.layout.simple_item, null, false, component);
  }

  public static SimpleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from simple_item, since the layout id picks the
    // binding class.
    return (SimpleItemBinding)bind(component, view, R.layout.simple_item);
  }
}
