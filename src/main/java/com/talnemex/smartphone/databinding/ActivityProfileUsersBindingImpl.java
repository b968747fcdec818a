/*
 * Connects the profile list screen to a ProfilesListView. The constructor maps the views and calls
 * invalidateAll to schedule the first pass. One dirty flag, set under the binding's own lock,
 * records that setModel or a change in the observed items needs a rebind. executeBindings clears
 * that flag and pushes the items and the click handler into the list.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.talnemex.adapters.AdapterUtils;
import com.talnemex.adapters.ItemEventHandler;
import com.talnemex.adapters.ItemEventHandlerViewArg;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.ViewSelectors;
import com.talnemex.v3.view.ProfilesListView;
import com.talnemex.widgets.RecyclerViewTv6;

/**
 * Binds R.layout.activity_profile_users: the model's items (local field 0) in the list, each in the
 * layout ViewSelectors.ITEMS picks, with the model's click listener as the item's handler.
 */
public class ActivityProfileUsersBindingImpl extends ActivityProfileUsersBinding {
  /**
   * Gives the views that have no expression their slots in the array mapBindings fills, here 1 and
   * 2 of the three it allocates.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.items, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
  }

  private boolean mDirty;

  public ActivityProfileUsersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ActivityProfileUsersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of local fields, the observable slots updateRegistration can fill; only
    // slot 0 is used.
    super(bindingComponent, root, 1, (RecyclerViewTv6) bindings[1], (Toolbar) bindings[2]);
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
    setModel((ProfilesListView) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable ProfilesListView model) {
    mModel = model;
    notifyPropertyChanged(BR.model);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    // Returning true makes the library request a rebind, so any reported change in the items leads
    // to a new pass.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the model is read, so a change arriving during this pass sets it again and
      // is not lost.
      mDirty = false;
    }
    final ProfilesListView model = mModel;
    // Registering on every pass moves the listener to the current model's items; with no model,
    // null drops the old registration.
    updateRegistration(0, model == null ? null : model.getItems());
    AdapterUtils.setAdapter(items, model == null ? null : ItemEventHandlerViewArg.of(ItemEventHandler.of(BR.handler, model.getItemClickListener())),
        null, ViewSelectors.ITEMS, model == null ? null : model.getItems(), null);
  }
}
