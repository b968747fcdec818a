/*
 * Connects the fullscreen player controls to a PlayerController and forwards that controller to
 * two included bindings. Each pass reads the controls and the current timeline and tests the
 * timeline against VideoTimeline and LiveTimeline. From these it sets visibility, texts, seek bar
 * state and the touch and click listeners. Registering the controls, timeline, controller and
 * message means a change to any of them marks this binding dirty and requests a rebind. The
 * included bindings are invalidated and checked for pending work together with this one, and
 * executeBindings hands them the model and runs them last.
 */
package com.talnemex.smartphone.databinding;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;

import com.talnemex.kotlin.extensions.view.ViewExtensionsKt;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.viewmodel.player.LiveTimeline;
import com.talnemex.viewmodel.player.PlayerControls;
import com.talnemex.viewmodel.player.Timeline;
import com.talnemex.viewmodel.player.VideoTimeline;

/**
 * Binds R.layout.fullscreen_playback_control: the playback controls show while the controls say
 * so, with the current timeline (video, or live for live content): position, seek bar (dragging
 * seeks; a live stream without time shift is not seekable), duration or time shift, the seek
 * message, and for time shift a step back and the way back to live. The included next-episode
 * prompt and audio-mode banner get the same model. Local fields: 0 controls, 1 timeline, 2 the
 * model (its timeline changes with the content), 3 the timeline's message.
 */
public class FullscreenPlaybackControlBindingImpl extends FullscreenPlaybackControlBinding {
  /**
   * Ten slots; the includes sit under the root, slot 0, and their bindings land in slots 3 and 4
   * instead of plain views.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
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
  private final TextView mPosition;
  private final SeekBar mSeekBar;
  private final TextView mDuration;
  private final Button mTimeshiftBack;
  private final Button mLive;
  private boolean mDirty;

  public FullscreenPlaybackControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FullscreenPlaybackControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 4, (TextView) bindings[2], (LinearLayout) bindings[1]);
    mboundView3 = (ItemEpisodeNextBinding) bindings[3];
    mboundView4 = (PlayerAudioModeBinding) bindings[4];
    mPosition = (TextView) bindings[5];
    mSeekBar = (SeekBar) bindings[6];
    mDuration = (TextView) bindings[7];
    mTimeshiftBack = (Button) bindings[8];
    mLive = (Button) bindings[9];
    // Clears the binding tags mapBindings used to find views 5 to 9, leaving those views' tags
    // free.
    for (int i = 5; i < 10; i++) ((View) bindings[i]).setTag(null);
    // Makes this binding the parent of the included one, so the included binding's rebind requests
    // are carried out through this binding's pass.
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
    // A full invalidation here also redraws both included layouts.
    if (mboundView3 != null) mboundView3.invalidateAll();
    if (mboundView4 != null) mboundView4.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirty) return true;
    }
    // Pending work in either included binding counts as pending for this one.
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
    // Only this binding is marked dirty. The included ones still refresh, because executeBindings
    // calls their setModel, which invalidates them, and then runs them.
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

  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    final PlayerController model = mModel;
    final PlayerControls controls = model == null ? null : model.getControls();
    updateRegistration(0, controls);
    ViewExtensionsKt.setVisible(playbackControls, controls != null && controls.isPlaybackControlsVisible());
    final Timeline timeline = model == null ? null : model.getTimeline();
    final VideoTimeline video = timeline instanceof VideoTimeline ? (VideoTimeline) timeline : null;
    final LiveTimeline live = timeline instanceof LiveTimeline ? (LiveTimeline) timeline : null;
    updateRegistration(1, timeline);
    // The controller itself is observed so that swapping its timeline or controls triggers another
    // pass.
    updateRegistration(2, model);
    // Only a video timeline has a message; for any other timeline the registration is dropped, and
    // the text is cleared and hidden.
    updateRegistration(3, video == null ? null : video.getMessage());
    final String message = video == null ? null : video.getMessage().get();
    liveTimelineMessage.setText(message);
    ViewExtensionsKt.setVisible(liveTimelineMessage, !TextUtils.isEmpty(message));
    final boolean timeshift = live != null && live.isTimeshiftEnabled();
    // Times are in milliseconds, since they are divided by 1000 for formatElapsedTime, which takes
    // seconds. Example: duration 600000 and position 120000 without time shift give progress
    // 120000 and texts "02:00" and "10:00". With time shift the progress is 480000.
    final int duration = timeline == null ? 0 : timeline.getDuration();
    final int position = timeline == null ? 0 : timeline.getCurrentPosition();
    mSeekBar.setMax(duration);
    // Time shift counts back from the live edge, so the bar shows how far from the start that is.
    mSeekBar.setProgress(timeshift ? duration - position : position);
    // The secondary progress is 0 while time-shifting or without a timeline.
    mSeekBar.setSecondaryProgress(timeline == null || timeshift ? 0 : timeline.getSecondaryProgress());
    // Enabled for a video timeline that is not live, or for one that is live with time shift on.
    mSeekBar.setEnabled(video != null && (live == null || timeshift));
    // With no video timeline all three callbacks are null, which takes the earlier listener off
    // the bar.
    SeekBarBindingAdapter.setOnSeekBarChangeListener(mSeekBar,
        video == null ? null : video.playerSeekStartTouchListener,
        video == null ? null : video.playerSeekStopTouchListener,
        video == null ? null : video.playerSeekListener, null);
    // timeshift being true guarantees live is not null here; the position shows the live
    // timeline's own time-shift text and the duration is blank.
    mPosition.setText(timeshift ? live.getTimeshift() : DateUtils.formatElapsedTime(position / 1000));
    mDuration.setText(timeshift ? "" : DateUtils.formatElapsedTime(duration / 1000));
    ViewExtensionsKt.setVisible(mTimeshiftBack, timeshift);
    // Set to null when the timeline is not live, so an earlier timeline's handlers are not kept.
    mTimeshiftBack.setOnTouchListener(live == null ? null : live.onTimeshiftSeekTouchListener);
    ViewExtensionsKt.setVisible(mLive, live != null && live.isTimeshiftActive());
    mLive.setOnClickListener(live == null ? null : live.onLiveClickListener);
    // Runs the included bindings at once, after this binding's views are set, instead of waiting
    // for a separately scheduled pass.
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
