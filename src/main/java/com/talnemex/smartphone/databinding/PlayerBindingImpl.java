/*
 * Connects the player screen's views to a PlayerController through Android data binding. The
 * constructor maps the views once into a 13-slot array and makes the three included control
 * layouts child bindings. setModel and every observed-field change only set one dirty flag and
 * request a rebind. executeBindings then pushes the whole model into the holder and the children
 * in a single pass.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.binding.PlayerHolderBinding;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.viewmodel.player.ScaleController;
import com.talnemex.widgets.BaseImageView;
import com.talnemex.widgets.PlayerHolder;

/**
 * Binds R.layout.player to a PlayerController: the player holder (tag binding_1) hands its surface
 * to the local player and follows the scale controller's scale type and video size and the
 * controls' fullscreen flag; the included control layouts get the same model. Local field 0 is the
 * scale controller, 1 the controls: a change of either rebinds.
 */
public class PlayerBindingImpl extends PlayerBinding {
  /**
   * Slot 0, the root, hosts the three included layouts, which land in slots 10 to 12; 13 is the
   * total number of slots mapBindings fills.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(13);
  /**
   * Views found by resource id fill slots 2 to 9, the order in which the superclass constructor
   * reads them; slot 1 is the tagged holder.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sIncludes.setIncludes(0,
        new String[] {"small_playback_control", "fullscreen_playback_control", "player_sleep_timer"},
        new int[] {10, 11, 12},
        new int[] {R.layout.small_playback_control, R.layout.fullscreen_playback_control, R.layout.player_sleep_timer});
    sViewsWithIds.put(R.id.advertisementContainer, 2);
    sViewsWithIds.put(R.id.endAt, 3);
    sViewsWithIds.put(R.id.imageProgress, 4);
    sViewsWithIds.put(R.id.playerToolbar, 5);
    sViewsWithIds.put(R.id.preview, 6);
    sViewsWithIds.put(R.id.relatedContentList, 7);
    sViewsWithIds.put(R.id.startAt, 8);
    sViewsWithIds.put(R.id.subtitlesText, 9);
  }

  @NonNull
  private final PlayerHolder mboundView1;
  /**
   * Child bindings in slot order 10, 11, 12; any entry may be null, so each one is checked before
   * every use.
   */
  private final ViewDataBinding[] mIncludes;
  /**
   * One flag covers all changes: whatever field caused it, executeBindings redoes every binding.
   * It is read and written only under this object's lock.
   */
  private boolean mDirty;

  public PlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private PlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 reserves the two observable slots used by updateRegistration; each index here must
    // match where mapBindings put that view, or the cast fails.
    super(bindingComponent, root, 2, (FrameLayout) bindings[2], (TextView) bindings[3],
        (FrameLayout) bindings[4], (FrameLayout) bindings[0], (Toolbar) bindings[5],
        (BaseImageView) bindings[6], (RecyclerView) bindings[7], (TextView) bindings[8],
        (AppCompatTextView) bindings[9]);
    mboundView1 = (PlayerHolder) bindings[1];
    mIncludes = new ViewDataBinding[] {(ViewDataBinding) bindings[10], (ViewDataBinding) bindings[11], (ViewDataBinding) bindings[12]};
    // Marking each child as contained ties it to this binding, so the framework handles it as part
    // of this one.
    for (ViewDataBinding include : mIncludes) {
      if (include != null) setContainedBinding(include);
    }
    setRootTag(root);
    // Forces a first pass even before any model is set: with a null model the holder gets no
    // surface callback and is not fullscreen.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirty = true;
    }
    // Children are invalidated too, so the next pass rebinds them fully instead of keeping
    // bindings from the previous model.
    for (ViewDataBinding include : mIncludes) {
      if (include != null) include.invalidateAll();
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirty) return true;
    }
    // Pending work in any child counts, so a caller waiting for bindings to settle also waits for
    // the included layouts.
    for (ViewDataBinding include : mIncludes) {
      if (include != null && include.hasPendingBindings()) return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the model variable exists; returning false tells the framework the id is not handled
    // here. A value that is not a PlayerController fails the cast with ClassCastException.
    if (BR.model != variableId) return false;
    setModel((PlayerController) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable PlayerController model) {
    mModel = model;
    // The model is written before the flag is set, so the rebind that requestRebind starts sees
    // the new model.
    synchronized (this) {
      mDirty = true;
    }
    notifyPropertyChanged(BR.model);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every local field and property id is treated alike; returning true asks the framework to
    // schedule a rebind.
    synchronized (this) {
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flag is cleared before the model is read, so a change arriving during this pass sets
      // it again and causes another pass instead of being lost.
      mDirty = false;
    }
    final PlayerController model = mModel;
    final ScaleController scale = model == null ? null : model.getLocalPlayer().getScaleController();
    // Re-registering moves the listener from the previous scale controller and controls to the
    // current ones; passing null only drops the old listener.
    updateRegistration(0, scale);
    updateRegistration(1, model == null ? null : model.getControls());
    PlayerHolderBinding.setSurfaceCallback(mboundView1, model == null ? null : model.getLocalPlayer().getSurfaceCallback());
    // Without a scale controller the holder keeps its last scale type and video size instead of
    // being reset.
    if (scale != null) {
      PlayerHolderBinding.setScaleType(mboundView1, scale.getScaleType());
      PlayerHolderBinding.setVideoSize(mboundView1, scale.videoWidth.get(), scale.videoHeight.get());
    }
    PlayerHolderBinding.setFullscreen(mboundView1, model != null && model.getControls().isFullscreen());
    // The children get the same model; executeBindingsOn then runs their pending bindings now,
    // inside this pass, instead of on a later frame.
    if (mIncludes[0] != null) ((SmallPlaybackControlBinding) mIncludes[0]).setModel(model);
    if (mIncludes[1] != null) ((FullscreenPlaybackControlBinding) mIncludes[1]).setModel(model);
    if (mIncludes[2] != null) ((PlayerSleepTimerBinding) mIncludes[2]).setModel(model);
    for (ViewDataBinding include : mIncludes) {
      if (include != null) executeBindingsOn(include);
    }
  }
}
