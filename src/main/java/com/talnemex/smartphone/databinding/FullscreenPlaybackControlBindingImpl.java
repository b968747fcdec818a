package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talnemex.kotlin.extensions.view.ViewExtensionsKt;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.viewmodel.player.PlayerControls;

/**
 * Binds R.layout.fullscreen_playback_control: the playback controls show while the controls say
 * so (local field 0 is the controls), and the included next-episode prompt and audio-mode banner
 * get the same model.
 */
public class FullscreenPlaybackControlBindingImpl extends FullscreenPlaybackControlBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sIncludes.setIncludes(0, new String[] {"item_episode_next", "player_audio_mode"}, new int[] {3, 4},
        new int[] {R.layout.item_episode_next, R.layout.player_audio_mode});
    sViewsWithIds.put(R.id.playbackControls, 1);
    sViewsWithIds.put(R.id.liveTimelineMessage, 2);
  }

  @Nullable
  private final ItemEpisodeNextBinding mboundView3;
  @Nullable
  private final PlayerAudioModeBinding mboundView4;
  private boolean mDirty;

  public FullscreenPlaybackControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FullscreenPlaybackControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (TextView) bindings[2], (LinearLayout) bindings[1]);
    mboundView3 = (ItemEpisodeNextBinding) bindings[3];
    mboundView4 = (PlayerAudioModeBinding) bindings[4];
    if (mboundView3 != null) setContainedBinding(mboundView3);
    if (mboundView4 != null) setContainedBinding(mboundView4);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirty = true;
    }
    if (mboundView3 != null) mboundView3.invalidateAll();
    if (mboundView4 != null) mboundView4.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirty) return true;
    }
    return (mboundView3 != null && mboundView3.hasPendingBindings())
        || (mboundView4 != null && mboundView4.hasPendingBindings());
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
    synchronized (this) {
      mDirty = true;
    }
    notifyPropertyChanged(BR.model);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    final PlayerController model = mModel;
    final PlayerControls controls = model == null ? null : model.getControls();
    updateRegistration(0, controls);
    ViewExtensionsKt.setVisible(playbackControls, controls != null && controls.isPlaybackControlsVisible());
    if (mboundView3 != null) {
      mboundView3.setModel(model);
      executeBindingsOn(mboundView3);
    }
    if (mboundView4 != null) {
      mboundView4.setModel(model);
      executeBindingsOn(mboundView4);
    }
  }
}
