/*
 * Connects a profile row to a ProfileItem and a click handler. setModel writes the name straight
 * to its TextView instead of leaving it to a scheduled pass. That is why invalidateAll,
 * hasPendingBindings and executeBindings have nothing to do and no observables are registered. The
 * name therefore changes only when setModel is called again.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.v3.items.ProfileItem;
import com.talnemex.v3.view.ItemClickListener;

/**
 * Binds R.layout.item_user_profile: the profile's name, and a click on the row hands the profile to
 * the handler.
 */
public class ItemUserProfileBindingImpl extends ItemUserProfileBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.name, 1);
  }

  public ItemUserProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ItemUserProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 is the name view; zero local fields.
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    root.setOnClickListener(v -> {
      // Clicks are ignored until both the handler and the profile are set.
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
    if (BR.model == variableId) setModel((ProfileItem) variable);
    else if (BR.handler == variableId) setHandler((ItemClickListener) variable);
    else return false;
    return true;
  }

  @Override
  public void setModel(@Nullable ProfileItem model) {
    mModel = model;
    // A null model clears the name.
    name.setText(model == null ? null : model.getName());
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
