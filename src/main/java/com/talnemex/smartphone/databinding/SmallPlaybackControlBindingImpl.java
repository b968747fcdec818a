/*
 * Binds the compact playback control layout to a PlayerController. The constructor finds nine
 * views by tag, clears their tags and sets up seven observable slots. setModel and every change of
 * those sources only set a dirty flag. executeBindings then re-reads controls, state, content,
 * overlay and listeners from the model and applies every visibility, text, progress and listener
 * in one pass. A null model hides the conditional views and removes every listener this binding
 * sets.
 */
package com.talnemex.smartphone.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talnemex.kotlin.extensions.view.ViewExtensionsKt;
import com.talnemex.smartphone.BR;
import com.talnemex.viewmodel.player.IPlayerState;
import com.talnemex.viewmodel.player.PlayerContentWrapper;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.viewmodel.player.PlayerControls;
import com.talnemex.viewmodel.player.PlayerOverlay;
import com.talnemex.viewmodel.player.ViewCallbackListeners;

/**
 * Binds R.layout.small_playback_control: the root takes the player's touch listener (tap shows or
 * hides the controls, vertical drags change volume and brightness, flings switch content); while
 * the playback controls show, the row holds -10 s and +10 s (not for live content), pause while
 * playing, play while paused, and stop; the overlay's message and volume/brightness level show
 * above. Local fields: 0 controls, 1 state, 2 content, 3-6 the overlay's message visibility,
 * message, progress visibility and progress.
 */
public class SmallPlaybackControlBindingImpl extends SmallPlaybackControlBinding {
  private final View mRoot;
  private final LinearLayout mButtons;
  private final Button mBackward;
  private final Button mPause;
  private final Button mResume;
  private final Button mForward;
  private final Button mStop;
  private final TextView mOverlayMessage;
  private final ProgressBar mOverlayProgress;
  private boolean mDirty;

  public SmallPlaybackControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Null for includes and ids: all nine views are located through their binding tags, in the
    // slot order the constructor reads them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, null));
  }

  private SmallPlaybackControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Seven observable slots, 0 to 6, matching the updateRegistration calls in executeBindings.
    super(bindingComponent, root, 7);
    mRoot = (View) bindings[0];
    mButtons = (LinearLayout) bindings[1];
    mBackward = (Button) bindings[2];
    mPause = (Button) bindings[3];
    mResume = (Button) bindings[4];
    mForward = (Button) bindings[5];
    mStop = (Button) bindings[6];
    mOverlayMessage = (TextView) bindings[7];
    mOverlayProgress = (ProgressBar) bindings[8];
    // The tags only served to locate the views; clearing them leaves each view's tag free for
    // other use.
    for (Object view : bindings) ((View) view).setTag(null);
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
    // invalidateAll sets the dirty flag and requests the rebind that applies the new model.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    return true;
  }

  /**
   * Silences, for this method only, the lint check that reports touch listeners set on views
   * without performClick handling.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flag is cleared first, so a change reported while binding triggers another pass.
      mDirty = false;
    }
    final PlayerController model = mModel;
    final PlayerControls controls = model == null ? null : model.getControls();
    final IPlayerState state = model == null ? null : model.getState();
    final PlayerContentWrapper content = model == null ? null : model.getContent();
    final PlayerOverlay overlay = model == null ? null : model.getOverlay();
    final ViewCallbackListeners listeners = model == null ? null : model.getListeners();
    updateRegistration(0, controls);
    updateRegistration(1, state);
    updateRegistration(2, content);
    // Four of the overlay's observables are watched one by one in slots 3 to 6, so a change to any
    // of them re-runs this pass.
    updateRegistration(3, overlay == null ? null : overlay.getMessageVisibility());
    updateRegistration(4, overlay == null ? null : overlay.getMessage());
    updateRegistration(5, overlay == null ? null : overlay.getProgressVisibility());
    updateRegistration(6, overlay == null ? null : overlay.getProgress());

    mRoot.setOnTouchListener(listeners == null ? null : listeners.playerViewTouchListener);
    // The row is hidden unless there are controls and they say the playback controls are visible;
    // stop has no visibility of its own and follows the row.
    ViewExtensionsKt.setVisible(mButtons, controls != null && controls.isPlaybackControlsVisible());
    // Seeking is offered only for known, non-live content, and with no content both seek buttons
    // are hidden. For example, a live channel hides -10 s and +10 s but keeps pause, play and
    // stop.
    final boolean seekable = content != null && !content.isLive();
    ViewExtensionsKt.setVisible(mBackward, seekable);
    ViewExtensionsKt.setVisible(mForward, seekable);
    // The seek buttons take touch listeners from the video timeline, not click listeners.
    mBackward.setOnTouchListener(model == null ? null : model.getVideoTimeline().onBackwardTouchListener);
    mForward.setOnTouchListener(model == null ? null : model.getVideoTimeline().onForwardTouchListener);
    // Pause and play each show only in their own state; when the state is null, or neither playing
    // nor paused, both are hidden.
    ViewExtensionsKt.setVisible(mPause, state != null && state.isPlaying());
    ViewExtensionsKt.setVisible(mResume, state != null && state.isPaused());
    mPause.setOnClickListener(listeners == null ? null : listeners.onPauseClickListener);
    mResume.setOnClickListener(listeners == null ? null : listeners.onResumeClickListener);
    mStop.setOnClickListener(listeners == null ? null : listeners.onStopClickListener);

    ViewExtensionsKt.setVisible(mOverlayMessage, overlay != null && overlay.getMessageVisibility().get());
    // With no overlay the message text is cleared to null.
    mOverlayMessage.setText(overlay == null ? null : overlay.getMessage().get());
    ViewExtensionsKt.setVisible(mOverlayProgress, overlay != null && overlay.getProgressVisibility().get());
    // The overlay progress is scaled by 100 and truncated by the int cast, so 0.375 becomes 37;
    // with no overlay the bar resets to 0.
    mOverlayProgress.setProgress(overlay == null ? 0 : (int) (overlay.getProgress().get() * 100));
  }
}
