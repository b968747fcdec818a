/*
 * Binds the sleep-timer panel. The root's visibility follows the controls, and four compound
 * buttons mirror four ObservableBoolean flags of the local player's sleep timer. The buttons
 * report user toggles back through the timer's listener. setModel and every observed change mark
 * the binding dirty, and executeBindings rebuilds every registration, check state and listener in
 * one pass.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import com.talnemex.kotlin.extensions.view.ViewExtensionsKt;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.viewmodel.player.PlayerControls;
import com.talnemex.viewmodel.player.SleepTimer;

/**
 * Binds R.layout.player_sleep_timer: it shows while the controls show the sleep timer; each choice
 * (its tag holds its minutes, 0 cancels) reports to the local player's sleep timer and is checked
 * as that timer's flag for it says. Local fields: 0 the controls, 1-4 the timer's flags.
 */
public class PlayerSleepTimerBindingImpl extends PlayerSleepTimerBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 4 fix the order of mChoices, which executeBindings pairs by index with the
    // timer's flags: thirty minutes, one hour, two hours, cancel. Reordering either side pairs
    // buttons with the wrong flags.
    sViewsWithIds.put(R.id.sleepTimerThirtyMinutes, 1);
    sViewsWithIds.put(R.id.sleepTimerOneHour, 2);
    sViewsWithIds.put(R.id.sleepTimerTwoHours, 3);
    sViewsWithIds.put(R.id.sleepTimerCancel, 4);
  }

  private final View mRoot;
  private final CompoundButton[] mChoices = new CompoundButton[4];
  private boolean mDirty;

  public PlayerSleepTimerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No included layouts; five slots, with the root at 0 and the choices at 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private PlayerSleepTimerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five observable slots: 0 for the controls, 1 to 4 for the flags.
    super(bindingComponent, root, 5);
    mRoot = (View) bindings[0];
    for (int i = 0; i < mChoices.length; i++) mChoices[i] = (CompoundButton) bindings[i + 1];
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
    // invalidateAll both sets the dirty flag and requests the rebind that applies the new model.
    invalidateAll();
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
      // The flag is cleared first, so a change reported while binding triggers another pass.
      mDirty = false;
    }
    final PlayerController model = mModel;
    final PlayerControls controls = model == null ? null : model.getControls();
    final SleepTimer timer = model == null ? null : model.getLocalPlayer().getSleepTimer();
    updateRegistration(0, controls);
    // A null model or null controls hides the panel.
    ViewExtensionsKt.setVisible(mRoot, controls != null && controls.isSleepTimerControlsVisible());
    final ObservableBoolean[] flags = timer == null ? null
        : new ObservableBoolean[] {timer.thirtyMinute, timer.oneHour, timer.twoHour, timer.cancel};
    for (int i = 0; i < mChoices.length; i++) {
      // Slot i+1 follows flag i, so a change to any single flag re-runs the whole pass.
      updateRegistration(i + 1, flags == null ? null : flags[i]);
      // The listener is detached while the check state is written, so mirroring a flag is not
      // reported back to the timer as a user choice; it is then reattached. With no timer, every
      // choice ends unchecked and without a listener.
      mChoices[i].setOnCheckedChangeListener(null);
      mChoices[i].setChecked(flags != null && flags[i].get());
      mChoices[i].setOnCheckedChangeListener(timer == null ? null : timer.onCheckedChange());
    }
  }
}
