/*
 * Connects the web sign-up screen to a SignUpWebView with the same dirty-flag cycle as the other
 * screens. setModel or a change in the url observable marks the binding dirty and requests a
 * rebind. executeBindings then clears the flag, registers the current url observable and hands its
 * value to the web view.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.v3.view.SignUpWebView;
import com.talnemex.widgets.ExtendedWebView;

/**
 * Binds R.layout.activity_sign_up_web: the web view shows the model's url (local field 0).
 */
public class ActivitySignUpWebBindingImpl extends ActivitySignUpWebBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.webView, 2);
  }

  private boolean mDirty;

  public ActivitySignUpWebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ActivitySignUpWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field: the url observable that executeBindings registers.
    super(bindingComponent, root, 1, (Toolbar) bindings[1], (ExtendedWebView) bindings[2]);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirty;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.model != variableId) return false;
    setModel((SignUpWebView) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable SignUpWebView model) {
    mModel = model;
    notifyPropertyChanged(BR.model);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    // Only the url is registered, so a call here means the url changed and a new pass must set it
    // on the web view.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    final SignUpWebView model = mModel;
    updateRegistration(0, model == null ? null : model.getUrl());
    // With no model, null is passed to setUrl.
    webView.setUrl(model == null ? null : model.getUrl().get());
  }
}
