/*
 * Connects the next-episode prompt to a PlayerController. The controls decide whether the prompt
 * shows, and a click on next asks the controller's content to move on. The binding can run on its
 * own. Inside the fullscreen controls, it gets its model and its pass from that parent.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talnemex.kotlin.extensions.view.ViewExtensionsKt;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.viewmodel.player.PlayerControls;
import com.talnemex.widgets.BaseImageView;

/**
 * Binds R.layout.item_episode_next: the prompt shows while the controls' next-episode prompt is
 * visible (local field 0 is the controls), and "next" switches to the next content.
 */
public class ItemEpisodeNextBindingImpl extends ItemEpisodeNextBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.next, 1);
    sViewsWithIds.put(R.id.nextEpisodePreview, 2);
    sViewsWithIds.put(R.id.nextEpisodeSubtitle, 3);
    sViewsWithIds.put(R.id.nextEpisodeTitle, 4);
  }

  private boolean mDirty;

  public ItemEpisodeNextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ItemEpisodeNextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, the controls; the root view in slot 0 doubles as the prompt layout whose
    // visibility is set.
    super(bindingComponent, root, 1, (TextView) bindings[1], (LinearLayout) bindings[0],
        (BaseImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads mModel once, so the null check and the call use the same controller.
        final PlayerController model = mModel;
        if (model != null) model.getContent().switchToNextContent();
      }
    });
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
    setModel((PlayerController) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable PlayerController model) {
    mModel = model;
    notifyPropertyChanged(BR.model);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    // Any change the controls report, not only the prompt flag, leads to a full pass.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    final PlayerControls controls = mModel == null ? null : mModel.getControls();
    // Registering each pass follows a controller whose controls object has changed; null removes
    // the old listener.
    updateRegistration(0, controls);
    // Hidden when there is no controller or no controls.
    ViewExtensionsKt.setVisible(nextEpisodeLayout, controls != null && controls.getNextEpisodePromptVisible());
  }
}
