/*
 * Connects the audio-mode banner to a PlayerController with the same dirty-flag cycle as the other
 * bindings. setModel or a change in the content wrapper marks the binding dirty and requests a
 * rebind. executeBindings then clears the flag, registers the current content and passes its logo
 * to the image view. Inside the fullscreen controls, the parent hands it the controller and runs
 * it within its own pass.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerContentWrapper;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.widgets.AutoResizeTextView;
import com.talnemex.widgets.BaseImageView;

/**
 * Binds R.layout.player_audio_mode: the logo shows the content's logo (local field 0 is the
 * content, whose changes rebind). Visibility and texts are set by PlaybackSettingsView.
 */
public class PlayerAudioModeBindingImpl extends PlayerAudioModeBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.logo, 1);
    sViewsWithIds.put(R.id.playerAudioModeText, 2);
    sViewsWithIds.put(R.id.switchToAuto, 3);
  }

  private boolean mDirty;

  public PlayerAudioModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private PlayerAudioModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field; slot 0, the root, is the banner layout itself.
    super(bindingComponent, root, 1, (BaseImageView) bindings[1], (RelativeLayout) bindings[0],
        (AutoResizeTextView) bindings[2], (Button) bindings[3]);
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
    // Any change the content wrapper reports leads to a pass that reads the logo again.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    // The content is read afresh on each pass. Inside the fullscreen controls, the parent observes
    // the controller and calls setModel on each of its passes, so a new content wrapper is picked
    // up then.
    final PlayerContentWrapper content = mModel == null ? null : mModel.getContent();
    updateRegistration(0, content);
    // Without content, the logo is set to null.
    logo.setImageEntity(content == null ? null : content.getLogo());
  }
}
