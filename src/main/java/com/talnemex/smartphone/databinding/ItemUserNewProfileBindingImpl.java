/*
 * Connects the new-profile row to its item and a click handler. Nothing is observed, so the
 * binding has no local fields and an empty pass. The click listener reads both variables at click
 * time.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talnemex.smartphone.BR;
import com.talnemex.v3.items.NewProfileItem;
import com.talnemex.v3.view.ItemClickListener;

/**
 * Binds R.layout.item_user_new_profile: a click on the "add a profile" row hands its item to the
 * handler.
 */
public class ItemUserNewProfileBindingImpl extends ItemUserNewProfileBinding {
  public ItemUserNewProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    root.setOnClickListener(v -> {
      // A click before both the item and the handler are set does nothing.
      if (mHandler != null && mModel != null) mHandler.onItemClick(mModel);
    });
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.model == variableId) setModel((NewProfileItem) variable);
    else if (BR.handler == variableId) setHandler((ItemClickListener) variable);
    else return false;
    return true;
  }

  @Override
  public void setModel(@Nullable NewProfileItem model) {
    mModel = model;
    // No rebind is requested because the pass has nothing to update; the click listener reads
    // mModel directly.
    notifyPropertyChanged(BR.model);
  }

  @Override
  public void setHandler(@Nullable ItemClickListener handler) {
    mHandler = handler;
    notifyPropertyChanged(BR.handler);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
